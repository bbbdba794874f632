/*
 * Opens the change-to-text dialog when the caret sits in an active table and the selection is not
 * one of the table selection types 9 or 10.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.ChangeToTextDialog;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ChangeToText extends EditorAction {
	
    /**
     * @see com.tf.write.EditorAction#getActionState(com.tf.write.ActionContext)
     */
    public int getActionState(ActionContext context) {
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }

        // Disabled for table selections. Otherwise enabled while the whole selection lies in one
        // table.
        EditContext controller = context.getDocumentPane().getCurrentEditor().getEditor();
        // selection types 10 and 9 are table selections
        if (controller.getSelectionType() == 10
                || controller.getSelectionType() == 9) {
            return 0;
        }

        // Both caret-info flags must hold: being in a table is not enough if that table is not
        // active.
        if (context.getCaretInfo().getTableInfo().isInTable() && context.getCaretInfo().getTableInfo().isTableActive()) {
            return 1;
        }

        return 0;
    }

    public void actionPerformed(ActionEvent e) {
        // actionPerformed repeats the state check, so a call made while the action is disabled
        // opens nothing.
        if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }
        ActionContext context = getActionContext(e);
        ChangeToTextDialog.show(context);
    }
}
