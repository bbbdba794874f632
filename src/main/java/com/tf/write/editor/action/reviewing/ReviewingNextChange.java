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
 * Finds forward a change.
 */
public class ReviewingNextChange extends ReviewingTraversalAction {
    private static final long serialVersionUID = -9182946477494370968L;

    @Override
    public void actionPerformed(ActionEvent e) {
        // Nothing happens, not even a message, unless the freshly computed state is enabled.
        if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }
        EditContext editContext = getEditContext(e);
        XMLDocument doc = editContext.getDocument();
        PositionUtil positionUtil = doc.getRevisionManager();

        // Only tracked changes count here, so a document with comments alone still gets the
        // no-changes message.
        if (!positionUtil.getTracker().hasChanges()) {
            MessageDialogs.showMessage((Kong) getActionContext(e), Resources.getString("IDMS_TRACK_MSG_NO_CHANGES"), AppInfo.getString("@@TFWRITE@@"), 2);
        } else if (!positionUtil.getTracker().areChangesShown(doc)) { // all the changes are hiding
            // if agree enable reviewing display to show the changes
            if (showOptionDialog((Kong) getActionContext(e), Resources.getString("IDMS_TRACK_MSG_CHANGE_HIDDEN")) == 0) {
                // The display flags are changed only when the dialog returns 0; any other answer
                // leaves the selection untouched.
                setReviewingFlags(editContext, true, false);
                // select forward from current offset
                selectFrom(editContext, editContext.getSelectionStart());
            }
        } else {
            selectFrom(editContext, editContext.getSelectionStart());
        }
    }

    /**
     * Finds forward a change in the document from the specified offset and selects it.
     *
     * @param offset - the offset in the document to start finding from it.
     */
    private void selectFrom(EditContext editContext, int offset) {
        RevisionRange foundRange = RevisionFinder.findNext(editContext, offset, 15, true);
        logReviewingInfo(foundRange);

        if (foundRange != null) { // a revision has been found - select it in the document
            RevisionFinder.select(editContext, foundRange);
        } else { // a revision has not been found - ask if continue from the beginning
            // Any answer other than 0 ends the search. Otherwise the search restarts, and every
            // further miss asks again, so the recursion ends only on a find or a refusal.
            if (MessageDialogs.showConfirm((Kong) editContext.getOwner(), Resources.getString("IDMS_TRACK_MSG_SEARCH_FROM_BEGINNING"), AppInfo.getString("@@TFWRITE@@"), 2, 3) != 0) {
                return;
            }
            // find forward from the beginning
            editContext.setCaretPosition(editContext.getCaretPosition());
            // The range was cleared first, so if this pass also misses and the user declines, no
            // change stays selected.
            selectFrom(editContext, 0);
        }
    }
}
