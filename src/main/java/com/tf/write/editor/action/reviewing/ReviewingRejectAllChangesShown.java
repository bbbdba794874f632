/*
 * Rejects tracked changes through the revision manager with its flag set to true, then repaints
 * the editor. Its enabled state comes from whether the tracked document has revisions and from the
 * two reviewing display actions for insertions/deletions and formatting.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.model.XMLDocument;
import com.tf.write.model.TrackedDocument;
import com.tf.write.model.Document2;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ReviewingRejectAllChangesShown extends EditorAction {
    private static final long serialVersionUID = 3221049071966643510L;

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }
        EditContext editContext = getActionContext(e).getDocumentPane().getCurrentEditor().getEditor();
        Document2 doc = editContext.getDocument();
        if (doc != null && doc instanceof XMLDocument) {
            ((XMLDocument) doc).getRevisionManager().rejectAll((XMLDocument) doc, editContext.getCaretPosition(), true);

            editContext.repaint();
        }
    }

    @Override
    public int getActionState(ActionContext context) {
        int state = 0;
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }
        Document2 doc = context.getDocumentPane().getCurrentEditor().getEditor().getDocument();
        // A document that is not a TrackedDocument leaves the state at 0.
        if (doc instanceof TrackedDocument) {
            if (doc != null && ((TrackedDocument) doc).getRevisionManager().hasRevisions()) {
                state = 1;
            }
            
            EditorAction insertDel = (EditorAction)context.getActions().get("ReviewingShowInsertionsDeletions");
            EditorAction format = (EditorAction)context.getActions().get("ReviewingShowFormatting");
            // If either display action is not registered, this check is skipped and only the
            // revision check counts.
            if (insertDel != null && format != null) {
                // Exactly one of the two display actions being selected enables the action even
                // without revisions: insertions shown and formatting hidden gives true ^ false =
                // true, while both shown gives false.
                if (insertDel.isSelected() ^ format.isSelected()) {
                    state = 1;
                }
            }
        }
        
        return state;
    }
}
