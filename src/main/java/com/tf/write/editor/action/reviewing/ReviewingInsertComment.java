/*
 * Inserts a comment over the selection, or over the word at the caret. The span is widened to a
 * whole field when both ends lie in the same field, and replaced by the selected ranges for some
 * selection types. Trailing non-text element ends are then trimmed. insertComment adds the
 * range-start, range-end and comment markers through the registered "InsertComment" action inside
 * one edit, and the reviewing toolbar is shown if it is hidden.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;
import com.tf.write.editor.action.word.WordSelector;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.Document2;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.InsertCommentAction;
import com.tf.write.model.RevisionItem;
import com.tf.write.model.StoryType;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.util.ElementChecks;

import java.awt.event.ActionEvent;

import javax.swing.text.Position;

public class ReviewingInsertComment extends EditorAction {

    private static final long serialVersionUID = -11408561526263661L;

	@Override
	public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getActionState(getActionContext(e)))){
            return;
        }

		EditContext editContext = getEditContext(e);
		XMLDocument doc = editContext.getDocument();
		int start = editContext.getSelectionStart();
		int end = editContext.getSelectionEnd();

        if(doc.getStoryType(start) == StoryType.NONE) {
            return;
        }

        // With no selection, the word at the caret is selected first, and its new bounds become
        // the comment span.
        if(start == end) {
			WordSelector.selectWordAt(doc, editContext);
			start = editContext.getSelectionStart();
			end = editContext.getSelectionEnd();
        }

        // The order matters: field widening works on the raw selection, the selected-range step
        // may then replace that span entirely, and trimming runs last on the final end.
        int[] expandedRange = resolveFieldRange(editContext, start, end);
        int[] boundedRange = adjustToRevisionRange(editContext, expandedRange[0], expandedRange[1]);
        start = boundedRange[0];
        int commentRangeEnd = boundedRange[1];
        end = trimTrailingBoundary(doc, start, commentRangeEnd);
        insertComment(editContext, start, end);

		// if the Revisions toolbar (8) is not displayed, display it
		ActionContext actionContext = getActionContext(e);
        if(!actionContext.getToolbar(8).isVisible()) {
			actionContext.setToolbarVisible(8, true);
			actionContext.getViewer().setSelected(getActionContext(e), "ShowHideToolbarReviewing", true);
            AutoCorrectSettings setting = getActionContext(e).getSettings();
            // The settings record that the toolbar was opened, with one flag for layout mode 11
            // and another for every other mode.
            if(actionContext.getDocumentPane().getCurrentEditor().getLayoutMode() == 11) {
                setting.reviewingToolbarInLayoutMode = true;
            } else {
                setting.reviewingToolbarInNormalMode = true;
            }
        }
	}

    /**
     * The span is widened to the field's own start and end only when both offsets give equal
     * FieldRanges. Ends in different fields, or outside any field, leave the span unchanged.
     */
    private int[] resolveFieldRange(EditContext editContext, int start, int end) {
        FieldRange sf = ComplexField.getFieldRange(start, editContext.getDocument());
        FieldRange ef = ComplexField.getFieldRange(end, editContext.getDocument());

        if(sf != null && ef != null && sf.equals(ef)) {
            start = sf.start;
            end = sf.end;
        }
        return new int[] { start, end };
    }

    /**
     * For selection types 3, 4 and 5, when the ranges touch end to start the span becomes their
     * union. Otherwise it runs from the start of the range after the last gap to the end of the
     * last range: [0,5],[5,9] gives 0..9, and [0,5],[7,9],[9,12] gives 7..12. A single range gives
     * its own bounds, and other types keep the span.
     */
    private int[] adjustToRevisionRange(EditContext editContext, int start, int end) {
        int type = editContext.getSelectionType();
        if (type == 5 || type == 3 || type == 4){
            TextRange[] tr = editContext.getSelectedRanges();
            if (tr != null && tr.length > 0) {
                boolean isContiguous = true;
                int nonContiguousStart = 0;
                int nonContiguousEnd = 0;
                for (int i = 0; i < tr.length - 1; i++) {
                    if (tr[i].getEnd()!=tr[i+1].getStart()) {
                        isContiguous = false;
                        nonContiguousStart = tr[i+1].getStart();
                    }
                    nonContiguousEnd = tr[i+1].getEnd();
                }
                if ( isContiguous ) {
                    start = tr[0].getStart();
                    end = tr[tr.length-1].getEnd();
                } else {
                    start = nonContiguousStart;
                    end = nonContiguousEnd;
                }
            }
        }
        return new int[] { start, end };
    }

    /**
     * Moves end back one offset at a time while the character before it closes an element that is
     * not text, field or object, and stops once end reaches start. For example, span 10..21
     * becomes 10..20 when offset 20 ends such an element, and it is then checked again.
     */
    private int trimTrailingBoundary(XMLDocument xmlDocument, int start, int end) {
        if(isSeparatorBefore(xmlDocument, start, end)) {
            return trimTrailingBoundary(xmlDocument, start, end - 1);
        }
        return end;
    }

    private boolean isSeparatorBefore(XMLDocument xmlDocument, int start, int end) {
        Element element = xmlDocument.getCharacterElement(end-1);
        int elemEnd = element.getEndOffset();
        return (start!=end)
                    && (end==elemEnd)
                    && (!ElementChecks.isTextElement(element))
                    && (!ElementChecks.isFieldElement(element))
                    && (!ElementChecks.isObjectElement(element));
    }

    /**
     * Positions are taken before any marker goes in, so later offsets follow the markers inserted
     * ahead of them. With an empty span only the start position exists, and only the comment
     * marker is added.
     */
    private void insertComment(EditContext editContext, int start, int end) {
        ActionRegistry actionReg = editContext.getController();
		XMLDocument doc = editContext.getDocument();
		doc.beginEdit(editContext.getSelectionStart());
        Position commentRangeStart = null;
        Position commentRangeEnd = null;

        try {
            commentRangeStart = doc.createPosition(start);
            if(start != end) {
                commentRangeEnd = doc.createPosition(end);
            }
        } catch (DocumentException ex) {
            Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
			return;
        }

		// This one action object is shared, and each insertCommentAt call is preceded by its
		// matching prepare call.
		InsertCommentAction insertCommentAction = (InsertCommentAction) actionReg.getAction("InsertComment");

		// comment text
		String author = doc.getRevisionManager().getAuthor();
		String date = doc.getRevisionManager().getDate();
		String initials = doc.getRevisionManager().getInitials();
		String convertedDate = RevisionItem.convertDate(date);

    				// add CommentRange
    	int commentRangeOffset = 0;
    	if(start != end){
    		if(commentRangeStart != null){
    			commentRangeOffset = commentRangeStart.getOffset();
    		}

    		// The range start goes at the start position. The range end follows at the end
    		// position, read from its Position at that moment, so the start marker already
    		// inserted is taken into account.
    		insertCommentAction.prepareRangeStart(author);
    		insertCommentAt(editContext, doc, insertCommentAction, commentRangeOffset);

    		if(commentRangeEnd != null){
    			commentRangeOffset = commentRangeEnd.getOffset();
    		}else{
    			commentRangeOffset = commentRangeStart.getOffset();
    		}

    		insertCommentAction.prepareRangeEnd(author);

    		insertCommentAt(editContext, doc, insertCommentAction, commentRangeOffset);
		}

		// add Comment
		if(commentRangeEnd != null){
			commentRangeOffset = commentRangeEnd.getOffset();
		}else{
			commentRangeOffset = commentRangeStart.getOffset();
		}

		// The comment marker goes at the end position after the range end. It carries the author,
		// the raw and converted date, the initials and two copied annotation styles.
		insertCommentAction.prepareComment(author, date, initials, convertedDate,
				ElementChecks.copyStyle(doc, "annotation text"),
				ElementChecks.copyStyle(doc, "annotation reference"));

		insertCommentAt(editContext, doc, insertCommentAction, commentRangeOffset);

		// set Caret
        int caretOffset = 0;
    	if(commentRangeEnd != null){
    		caretOffset = commentRangeEnd.getOffset()-1;
    	}else{
    		caretOffset = commentRangeStart.getOffset();
    	}
		// The caret finally goes into the comment just inserted, at the offset it took.
		caretOffset = commentRangeOffset;

		doc.endEdit();
		editContext.setCaretPosition(caretOffset);
    }

    /**
     * Runs InsertComment once at the given offset. At a unique position a blank is inserted there
     * first and the insertion goes one offset later, then the blank is removed: for unique offset
     * 10, the blank goes at 10, the marker at 11, and the blank at 10 is removed.
     */
    private void insertCommentAt(EditContext editContext, XMLDocument doc, InsertCommentAction insertCommentAction, int commentRangeOffset) {
        boolean isUniquePosition = false;
        if (doc.isUniquePosition(commentRangeOffset)){
            isUniquePosition = true;
        }

        // a temporary blank is inserted at a unique position and removed afterwards
        if(isUniquePosition) {
            try {
                // A failed blank insertion is only logged; the offset still advances, and the
                // later removal is still attempted.
                doc.insertString(commentRangeOffset, " ", editContext.getInputAttributes());
            } catch (DocumentException ex) {
                Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
            }
            commentRangeOffset++;
        }

        insertCommentAction.setInsertOffset(commentRangeOffset);
        insertCommentAction.actionPerformed(new ActionEvent( editContext, ActionEvent.ACTION_PERFORMED, "InsertComment"));

        if(isUniquePosition) {
            commentRangeOffset--;
            try {
                doc.remove(commentRangeOffset, 1);
                Logger.debug(DebugCategory.WRITE, "[ReviewingInsertComment]." +
                		"insertCommentWithUniqueOffset(..) - ###Unique position paste : remove blank character");
            } catch (DocumentException ex) {
                Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
            }
        }
    }

	@Override
	public int getActionState(ActionContext context){
	    if ( !isEnabledState(super.getActionState(context)) ) {
            return 0;
        }

		EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
		Document2 doc = editContext.getDocument();

        if(doc instanceof XMLDocument) {
			int offset = editContext.getSelectionStart();
			StoryType storyType = ((XMLDocument)doc).getStoryType(offset);
			// For an XMLDocument, only the main document story enables the action; a document of
			// any other type reports 1.
			return (storyType == StoryType.MAIN_DOCUMENT) ?  1 : 0;
        }
		return 1;
	}
}
