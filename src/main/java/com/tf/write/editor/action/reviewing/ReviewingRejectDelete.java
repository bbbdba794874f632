/*
 * Rejects the revision the user is focused on: a selected revision range if there is one,
 * otherwise the comment, enclosing change run or formatting at the caret. actionPerformed picks
 * the target and wraps the work in beginEdit/endEdit on the XMLDocument. The three static helpers
 * do the rejecting through the document's revision manager. getActionState enables the action from
 * the selection, from a revision or comment at the caret, or from formatting at the caret.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.model.Element;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.RevisionType;
import com.tf.write.model.RevisionRange;
import com.tf.write.model.RevisionItem;
import com.tf.write.model.RevisionEntry;
import com.tf.write.model.PositionUtil;
import com.tf.write.model.Document2;
import com.tf.write.model.util.ElementChecks;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ReviewingRejectDelete extends EditorAction {
    private static final long serialVersionUID = 4343435032373037516L;

	@Override
	public void actionPerformed(ActionEvent e) {
	    if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }
		EditContext editContext = getActionContext(e).getDocumentPane().getCurrentEditor().getEditor();
		int offset = editContext.getCaretPosition();
		Document2 doc = editContext.getDocument();
		if (doc != null && doc instanceof XMLDocument) {
		    RevisionRange range = editContext.getSelectedRange();
		    // The selection takes priority; when a range is selected, the caret is not examined
		    // for comments or formatting.
		    if (range != null) { // there is a selected revision
		    		((XMLDocument) doc).beginEdit(editContext.getCaretPosition());
			    PositionUtil positionUtil = ((XMLDocument) doc).getRevisionManager();
			    // The first item's type decides the path: a comment range has each item's revision
			    // rejected, and any other range goes through its runs or paragraphs.
			    if (range.getItems()[0].type == RevisionType.Comment) {
			        rejectRevisions((XMLDocument) doc, range, positionUtil);
			    } else {
			    		rejectChanges(editContext, (XMLDocument) doc, range, positionUtil);
			    }
			    ((XMLDocument) doc).endEdit();
		    } else { // there is no selected revision
                // Without a selection the caret drives the rejection; with no element at the caret
                // nothing happens. A comment at the caret, in its text or its range, is deleted.
                RevisionRange revisions = ((XMLDocument) doc).getRevisionManager().getRevisions();
                if (revisions.isCommentAt(offset)) {
                    ((XMLDocument) doc).beginEdit(offset);
                    rejectRevisions((XMLDocument) doc, PositionUtil.findComment(revisions.getRevisionAt(offset)), ((XMLDocument) doc).getRevisionManager());
                    ((XMLDocument) doc).endEdit();
                    // Returning here stops a caret comment from also triggering the change and
                    // formatting rejection below.
                    return;
                }
                Element pivotElement = ((XMLDocument) doc).getCharacterElement(offset);
                if (pivotElement != null) {
                    RevisionRange enclosingRevisionRange = ElementChecks.getEnclosingRevisionRange(pivotElement);
                    // A range counts as a change only if it has at least one run; a range with
                    // null or empty runs is ignored here even if it holds paragraphs.
                    boolean hasChanges = enclosingRevisionRange != null && enclosingRevisionRange.getRuns() != null && enclosingRevisionRange.getRuns().length > 0;
                    boolean hasFormatting = ((XMLDocument) doc).getRevisionManager().getTracker().hasFormattingAt(offset);

                    // if there are changes enclosing the element at the specified offset
                    if (hasChanges || hasFormatting) {
    				    PositionUtil positionUtil = ((XMLDocument)doc).getRevisionManager();
    				    ((XMLDocument)doc).beginEdit(editContext.getSelectionStart());
    				    
    				    // Both rejections may happen in the same edit when a change run and
    				    // formatting meet at the caret.
    				    if (hasChanges) {
                            rejectChanges(editContext, (XMLDocument) doc, enclosingRevisionRange, positionUtil);
                        }
    				    if (hasFormatting) {
    				        rejectAt((XMLDocument) doc, positionUtil, offset);
    				    }
    				    
    				    ((XMLDocument) doc).endEdit();
                    }
                }
		    }
		}
	}

	/**
	 * Applies one treatment to every run, chosen by the first item's type: insertion, deletion or
	 * formatting. Any other type leaves the runs untouched. Paragraphs are only consulted when
	 * runs are null, and only formatting is rejected for them. The editor is repainted even if
	 * nothing was rejected.
	 */
	public static void rejectChanges(EditContext editContext, XMLDocument doc, RevisionRange range, PositionUtil positionUtil) {
	    if (range.getRuns() != null) {
            // If the runs are in document order, walking them backward means text removed by one
            // rejection cannot shift the runs still waiting to be handled.
            for (int i = range.getRuns().length - 1; i >= 0; i--) {
                if (range.getItems()[0].type == RevisionType.Insertion) { // reject insertion
                    positionUtil.rejectInsertion(doc, range.getRuns()[i]);
                } else if (range.getItems()[0].type == RevisionType.Deletion) { // reject deletion
                    positionUtil.rejectDeletion(doc, range.getRuns()[i]);
                } else if (range.getItems()[0].type == RevisionType.Formatting) { // reject formatting
                    positionUtil.rejectFormatting(doc, range.getRuns()[i]);
                }
            }
        } else if (range.getParagraphs() != null) {
            for (int i = 0; i < range.getParagraphs().length; i++) {
                if (range.getItems()[0].type == RevisionType.Formatting) { // Reject the paragraph appearance change
                    positionUtil.rejectParagraphFormatting(doc, range.getParagraphs()[i]);
                }
            }
        }

	    editContext.repaint();
	}

	/**
	 * Rejects the revision behind every item, in array order; an empty item array does nothing.
	 */
	public static void rejectRevisions(XMLDocument doc, RevisionRange range, PositionUtil positionUtil) {
	    RevisionItem[] revisionItems = range.getItems();
        for (int i = 0; i < revisionItems.length; i++) {
            positionUtil.rejectRevision(doc, revisionItems[i].revision);
        }
	}

	/**
	 * Rejects the formatting revision at the offset if an entry is found; when none matches,
	 * nothing changes.
	 */
	public static void rejectAt(XMLDocument doc, PositionUtil positionUtil, int offset) {
	    RevisionEntry formattingRevisionEntry = PositionUtil.findEntry(positionUtil.getTracker().getFormattingAt(offset));
	    if (formattingRevisionEntry != null) {
	        positionUtil.rejectRevision(doc, formattingRevisionEntry.getItem().revision);
	    }
	}
	
	/**
	 * Enabled when the caret element has a revision or a comment, when there is formatting at the
	 * caret, or when a range is selected; otherwise 0.
	 */
	@Override
	public int getActionState(ActionContext context) {
        // Only 0 or 1 is returned; the selected bit is never set.
        int state = 0;
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }
        EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
        int offset = editContext.getCaretPosition();
        Document2 doc = editContext.getDocument();
        if (doc != null && doc instanceof XMLDocument) {
            Element pivotElement = ((XMLDocument) doc).getCharacterElement(offset);
            if (ElementChecks.hasRevision(pivotElement) || ((XMLDocument) doc).getRevisionManager().getRevisions().isCommentAt(offset)) {
                state = 1;    
            }
            if (((XMLDocument) doc).getRevisionManager().getTracker().hasFormattingAt(offset)) {
                state = 1;    
            }
            RevisionRange range = editContext.getSelectedRange();
            if (range != null) { // there is at least one revision to reject
                state = 1;
            }
        }
        return state;
    }
}
