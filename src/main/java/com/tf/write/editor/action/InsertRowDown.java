/*
 * Inserts a table row below the caret by passing the work to the document controller's
 * "InsertRowDown" action. getActionState enables the command only inside a table and never for
 * shape selections. actionPerformed checks that state again and then tests the caret directly
 * before passing the work on.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class InsertRowDown extends com.tf.write.EditorAction {

    @Override
    public void actionPerformed(ActionEvent event) {
        if(!isEnabledState(getActionState(getActionContext(event)))) {
            return;
        }
        com.tf.write.model.EditContext caret = getEditContext(event);
        com.tf.write.model.ActionRegistry actionRegistry = caret.getController();
        // This is a second, caret-based table test; if it fails, the command returns quietly even
        // though the state check passed.
        if(!com.tf.write.model.InsertColumnUtil.isInTable(caret)) { // test if in table
            return;
        }
        String actionName = "InsertRowDown";
        Action insertAction = actionRegistry.getAction(actionName);
        // The new event uses the edit context as its source and "InsertRowBelow" as its command,
        // and the registry action receives it in that form.
        ActionEvent newact = new ActionEvent(caret, ActionEvent.ACTION_PERFORMED, "InsertRowBelow");
        insertAction.actionPerformed(newact);
    }

    @Override
    public int getActionState(ActionContext context) {
        int superState = super.getActionState(context);
        if(!isEnabledState(superState)) {
            return 0;
        }
        com.tf.write.model.EditContext caret = context.getDocumentPane().getCurrentEditor().getEditor();
        // Selection types 10 and 9 are the ones Macro1 labels SelectionShape and
        // SelectionInlineShape, and both disable the command.
        if(caret.getSelectionType() == 10 || caret.getSelectionType() == 9) {
            return 0;
        }
        if(context.getCaretInfo().getTableInfo().isInTable()) {
            return 1;
        } else {
            return 0;
        }
    }
}
