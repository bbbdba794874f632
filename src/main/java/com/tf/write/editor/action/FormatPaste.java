/*
 * Pastes the character and paragraph formats held by the edit context onto the selection, inside
 * one beginEdit/endEdit bracket. The character format goes to each range when there are several,
 * otherwise to the span from selection start to selection end. Lists found in the ranges are then
 * applied again. The paragraph format goes to each range, or to the current paragraph span from
 * FormatUtil when there are no ranges. An action command of "ClearFormat" sets both boolean flags
 * of every apply call.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FormatUtil;
import com.tf.write.model.DocumentException;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.TextRange;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.ListUtil;
import com.tf.write.model.EditContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;
import java.util.Set;

public class FormatPaste extends EditorAction {
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        EditContext editContext = getEditContext(ae);
        XMLDocument document = editContext.getDocument();
        TextRange[] ranges = editContext.getSelectedRanges();
        try {

            // The matching endEdit is in the finally block, so the edit is closed even if applying
            // a format throws.
            document.beginEdit(editContext.getSelectionStart());

            if (editContext.getCharacterFormat() != null) {

                // These lists are collected before any format is applied; they are applied again
                // at the end of this branch unless the Option attribute asks for a fresh
                // collection.
                Set lists = ListUtil.collectLists(ranges, editContext.getSelectionStart(), document);

                if (ranges != null && ranges.length > 1) {

                    for (int r = 0; r < ranges.length; r++) {
                        // Math.max(..., 1) keeps the length at least one, so an empty range such
                        // as 40..40 still formats one character at 40.
                        document.applyCharacterFormat(ranges[r].getStart(), Math.max(ranges[r].getEnd() - ranges[r].getStart(), 1),
                                                      editContext.getCharacterFormat(), ae.getActionCommand().equals("ClearFormat"),
                                                      ae.getActionCommand().equals("ClearFormat"));
                    }
                } else {
                    // A single range, or none at all, is handled through the selection start and
                    // end rather than through the range array.
                    document.applyCharacterFormat(editContext.getSelectionStart(), Math.max(editContext.getSelectionEnd() -
                                                                                 editContext.getSelectionStart(), 1),
                                                  editContext.getCharacterFormat(), ae.getActionCommand().equals("ClearFormat"),
                                                  ae.getActionCommand().equals("ClearFormat"));
                }

                // If the Option attribute with value True is present in the character format or in
                // the stylesheet defaults, the lists are collected again after formatting and
                // applied; otherwise the lists collected earlier are applied, and only if there
                // are any.
                Object option = ElementUtil.findAttributeValue(editContext.getCharacterFormat(), document.getStyleSheet().getDefaults(),
                        AttributeKey.Option, AttributeValue.True);

                if (option != null) {
                    ListUtil.applyLists(document, editContext.getSelectionStart(), ListUtil.collectLists(ranges, editContext.getSelectionStart(), document));
                } else if (lists.size() > 0) {
                    ListUtil.applyLists(document, editContext.getSelectionStart(), lists);
                }

            }
            
            if (ranges != null && ranges.length > 0) {

	            if (editContext.getParagraphFormat() != null) {	
	
	                // Each range gets the paragraph format on its own, using the same minimum
	                // length of one.
	                for (int r = 0; r < ranges.length; r++) {	
	                  	
	                    document.applyParagraphFormat(ranges[r].getStart(),
	                                                  Math.max(ranges[r].getEnd() - ranges[r].getStart(), 1),
	                                                  editContext.getParagraphFormat(),
	                                                  ae.getActionCommand().equals("ClearFormat"),
	                                                  ae.getActionCommand().equals("ClearFormat"));
	                }
	            }
            } else {
	            
            	if (editContext.getParagraphFormat() != null) {
	                /**
	                 * If there is no range, we apply the paragraph format to current paragraph only.
	                 */
	                try {
	                    // The paragraph span is worked out around the selection start. A
	                    // DocumentException here is logged and swallowed, so the character format
	                    // already applied is still committed by endEdit.
	                    int start = FormatUtil.getRangeStart(editContext,  editContext.getSelectionStart());
	                    int end = FormatUtil.getRangeEnd(editContext, editContext.getSelectionStart());
	                    
	                    document.applyParagraphFormat(start,
	                            Math.max(end - start, 1),
	                            editContext.getParagraphFormat(),
	                            ae.getActionCommand().equals("ClearFormat"),
	                            ae.getActionCommand().equals("ClearFormat"));                                            	
	                } catch (DocumentException de) {
	                    Logger.error(DebugCategory.WRITE, de.getMessage(), de);
	                }
	                            	
	            }
            }

        } finally {

            // Format state is kept while the format mode is active, so the same stored format can
            // be pasted again; otherwise it is cleared after one paste.
            if (!editContext.isFormatActive()) {
                editContext.clearFormatState();
            }

            document.endEdit();
        }


    }
}
