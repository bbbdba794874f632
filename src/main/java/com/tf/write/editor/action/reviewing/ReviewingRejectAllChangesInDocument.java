/*
 * Rejects every tracked change in the current editor's document when the action is enabled, then
 * repaints the editor so the view drops the rejected revisions.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.model.XMLDocument;
import com.tf.write.model.Document2;
import com.tf.write.model.EditContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ReviewingRejectAllChangesInDocument extends EditorAction {
    private static final long serialVersionUID = 7606058605765805892L;

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }
        EditContext editContext = getActionContext(e).getDocumentPane().getCurrentEditor().getEditor();
        Document2 doc = editContext.getDocument();
        // Documents that are not an XMLDocument are left alone; the false flag passed to rejectAll
        // is the only argument that differs from the shown-changes action.
        if (doc != null && doc instanceof XMLDocument) {
            ((XMLDocument) doc).getRevisionManager().rejectAll((XMLDocument) doc, editContext.getCaretPosition(), false);

            editContext.repaint();
        }
    }
}
