/*
 * Deletes the whole table through the controller's "DeleteTable" action. It is enabled only when
 * the caret is in a table with a cell selected and the selection type is not 9 or 10.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class DeleteTable extends EditorAction {
    @Override
    public void actionPerformed(ActionEvent ev) {
        // State is rechecked before delegating, so a disabled trigger is a no-op.
        if(!isEnabledState(getActionState(getActionContext(ev)))) {
            return;
        }
        EditContext ctx = getEditContext(ev);
        ActionRegistry actions = ctx.getController();

        Action action = actions.getAction("DeleteTable");
        action.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "DeleteTable"));
    }

    @Override
    public int getActionState(ActionContext actionContext) {
        if (!isEnabledState(super.getActionState(actionContext))) {
            return 0;
        }
        EditContext ctx = actionContext.getDocumentPane().getCurrentEditor().getEditor();

        // Selection types 9 and 10 disable the action.
        if((ctx.getSelectionType() == 10) ||
            (ctx.getSelectionType() == 9)) {
            return 0;    
        }

        boolean selectionIsInsideTable = actionContext.getCaretInfo().getTableInfo().isInTable();
        boolean cellIsSelected = actionContext.getCaretInfo().getTableInfo().isCellSelected();

        // Requires both an in-table caret and a selected cell.
        return selectionIsInsideTable && cellIsSelected ? 1 : 0;
    }
}
