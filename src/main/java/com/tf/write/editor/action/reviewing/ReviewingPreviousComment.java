package com.tf.write.editor.action.reviewing;

import com.tf.common.control.MessageDialogs;
import com.tf.common.kong.Kong;
import com.tf.common.manager.AppInfo;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.RevisionRange;
import com.tf.write.model.RevisionFinder;
import com.tf.write.model.PositionUtil;
import com.tf.write.model.EditContext;
import com.tf.write.resource.Resources;

import java.awt.event.ActionEvent;

/**
 * Finds back a comment.
 */
public class ReviewingPreviousComment extends ReviewingTraversalAction {
    private static final long serialVersionUID = -340975591807167144L;

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Nothing happens, not even a message, unless the freshly computed state is enabled.
        if (!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }
        EditContext editContext = getEditContext(ae);
        XMLDocument doc = editContext.getDocument();
        PositionUtil positionUtil = doc.getRevisionManager();

        // Only comments count here, so a document with changes alone still gets the no-comment
        // message.
        if (!positionUtil.getTracker().hasComments()) {
            MessageDialogs.showMessage((Kong) getActionContext(ae), Resources.getString("IDMS_TRACK_MSG_NO_COMMENT"), AppInfo.getString("@@TFWRITE@@"), 2);
        } else if (!positionUtil.getTracker().areCommentsShown(doc)) { // all the comments are hiding
            // if agree enable reviewing display to show the comments
            if (showOptionDialog((Kong) getActionContext(ae), Resources.getString("IDMS_TRACK_MSG_COMMENT_HIDDEN")) == 0) {

                // The display flags are changed only when the dialog returns 0; any other answer
                // leaves the selection untouched.
                setReviewingFlags(editContext, false, true);

                // select backward from current offset
                selectFrom(editContext, editContext.getSelectionStart());
            }
        } else {
            selectFrom(editContext, editContext.getSelectionStart());
        }
    }

    /**
     * Finds back a comment in the document from the specified offset and selects it.
     *
     * @param offset - the offset in the document to start finding from it.
     */
    private void selectFrom(EditContext editContext, int offset) {
        RevisionRange foundRange = RevisionFinder.findPrevious(editContext, offset, 16, true);
        logReviewingInfo(foundRange);

        if (foundRange != null) { // a revision has been found - select it in the document
            RevisionFinder.select(editContext, foundRange);
        } else { // a revision has not been found - ask if continue from end
            // Any answer other than 0 ends the search. Otherwise the search restarts, and every
            // further miss asks again, so the recursion ends only on a find or a refusal.
            if (MessageDialogs.showConfirm((Kong) editContext.getOwner(), Resources.getString("IDMS_TRACK_MSG_SEARCH_FROM_END"), AppInfo.getString("@@TFWRITE@@"), 2, 3) != 0) {
                return;
            }
            // find backward from the end
            editContext.setCaretPosition(editContext.getCaretPosition());
            // The backward search restarts at the document length. The range was cleared first, so
            // a later refusal leaves nothing selected.
            selectFrom(editContext, editContext.getDocument().getLength());
        }
    }
}
