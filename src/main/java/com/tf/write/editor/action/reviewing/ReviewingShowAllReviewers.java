/*
 * Flips the revision manager's show-all-reviewers flag for the document in the current editor each
 * time the action runs.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.model.TrackedDocument;
import com.tf.write.model.PositionUtil;
import com.tf.write.model.Document2;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.WindowContext;
import com.tf.write.TextEditor;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * The action controller of all reviewers' revisions enabling.
 */
public class ReviewingShowAllReviewers extends EditorAction {
    private static final long serialVersionUID = -5579126315996659725L;

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each link from the action context to the revision manager is checked in turn, and any
        // null ends the action quietly without changing the flag.
        ActionContext context = getActionContext(e);
        if (context == null) {
            return;
        }
        WindowContext wc = context.getDocumentPane();
        if (wc == null) {
            return;
        }
        TextEditor te = wc.getCurrentEditor();
        if (te == null) {
            return;
        }
        EditContext editContext = te.getEditor();
        if (editContext == null) {
            return;
        }
        
        Document2 document = editContext.getDocument();
        if (document == null) {
            return;
        }

        PositionUtil positionUtil = ((TrackedDocument) document).getRevisionManager();
        if (positionUtil == null) {
            return;
        }

        // The new value is the negation of the current one, so two runs restore the original
        // setting.
        positionUtil.setShowAllReviewers(!positionUtil.isShowAllReviewers());
    }
    
    public boolean isSelectable() {
        return true;
    }
}
