/*
 * Works as the format-painter toggle. When the "FormatCopy" selector is on, it stores the
 * character attributes at the start of the selection, or at the caret, as the edit context's
 * clipboard format. It then takes the attributes of the element after that point, tags them with
 * FORMAT_KEY_1 and passes them to applyFormat. It also adds six format keys and the insertion and
 * deletion revision keys to the context's paragraph format, which FormatPaste later applies. When
 * the selector is off, it clears the format state instead.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.DisplaySelector;
import com.tf.write.EditorAction;
import com.tf.write.editor.ui.control.DoubleClickToggleModel;
import com.tf.write.model.Element;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.RevisionType;
import com.tf.write.model.TextRange;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.Attributes;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class FormatCopy extends EditorAction {
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        final EditContext editContext = getEditContext(ae);
        XMLDocument document = editContext.getDocument();
        // A double-click on the toggle switches on format mode before the selector state is read,
        // so it happens whether this call starts copying or cancels.
        if (ae.getActionCommand().equals(DoubleClickToggleModel.DOUBLE_CLICK_COMMAND)) {
            editContext.setFormatMode(true);
        }

        // The selector's selected state alone decides between copying and cancelling, so the
        // actions map must hold a DisplaySelector under the "FormatCopy" key or the cast fails.
        DisplaySelector selector = (DisplaySelector) getActionContext(ae).getActions().get("FormatCopy");
        if (selector.isSelected()) {
            AttributeMap copyFormat = null;
            TextRange[] ranges = editContext.getSelectedRanges();
            if (ranges != null && ranges.length > 0) {
                Element elem = document.getCharacterElement(ranges[0].getStart());
                // When both ends of the first range fall in the same character element, its
                // attributes are kept only if the range spans the element's length minus one
                // (element 10..20 with range 10..19 gives 9 == 9); otherwise the clipboard format
                // is set to null.
                if ( elem.equals(document.getCharacterElement( ranges[0].getEnd())) ) {
                	if ( ranges[0].getEnd() - ranges[0].getStart() == elem.getEndOffset()-elem.getStartOffset()-1 ) {
                		editContext.setClipboardFormat(new AttributeMap(elem.getAttributes()));
                	} else {
                		editContext.setClipboardFormat((Attributes) null);
                	}
                } else { 
                	// A range that crosses elements keeps the attributes of the element at its
                	// start.
                	editContext.setClipboardFormat(new AttributeMap(elem.getAttributes()));
                }
                
                // The attributes to paint come from the element after the range start, not from
                // the element at the range start used above.
                elem = document.getElementAfter(ranges[0].getStart());
                
                if (com.tf.write.model.util.ElementChecks.isFieldElement(elem)) {
                	// Starting from a field element, the walk stops only at a section break with
                	// no field marker, or when getElementAfter returns null, so elem ends as that
                	// element or as the last one reached.
                	do {
                		if (ElementUtil.isSectionBreak((AttributeMap2) elem.getAttributes())) {
                			if (ElementUtil.getFieldMarker(elem.getAttributes()) != null) {                				
                			} else {
                				break;
                			}
                		}
                		Element next = document.getElementAfter(elem.getEndOffset());
                		if (next == null) {
                			break;
                		}
                		elem = next;
                	} while (true);
                }
                copyFormat = new AttributeMap(elem.getAttributes());

            } else {
                // With no selected ranges the caret supplies both formats: the clipboard format
                // from the element at the caret and the paint format from the element after it.
                int caret = editContext.getSelectionStart();
                editContext.setClipboardFormat(new AttributeMap(document.getCharacterElement(caret).getAttributes()));
                copyFormat = new AttributeMap(document.getElementAfter(caret).getAttributes());
            }

            if (copyFormat != null) {
            	copyFormat.addKey(ElementUtil.FORMAT_KEY_1);
                editContext.applyFormat(copyFormat);
            }
            
            editContext.getParagraphFormat().addKey(ElementUtil.FORMAT_KEY_2);
            editContext.getParagraphFormat().addKey(ElementUtil.FORMAT_KEY_3);
            editContext.getParagraphFormat().addKey(ElementUtil.FORMAT_KEY_4);
            editContext.getParagraphFormat().addKey(ElementUtil.FORMAT_KEY_5);
            editContext.getParagraphFormat().addKey(ElementUtil.FORMAT_KEY_6);
            editContext.getParagraphFormat().addKey(ElementUtil.FORMAT_KEY_7);
            
            editContext.getParagraphFormat().addKey(RevisionType.Insertion.toString());
            editContext.getParagraphFormat().addKey(RevisionType.Deletion.toString());
            
            // The caret move is deferred to a later event so that it runs after the current action
            // has finished, and it places the caret at the selection start.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	editContext.setCaretPosition(editContext.getSelectionStart());
                }
            });
            
            
        } else {

            editContext.clearFormatState();
           
        }

    }

    /**
     * Returns 0 when the base state is disabled, 3 while a format block is active and 1 otherwise.
     */
    @Override
    public int getActionState(ActionContext context) {
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }

        EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();

        if (editContext.isFormatBlock()) {
            return 3;
        }

        return 1;
    }
}
