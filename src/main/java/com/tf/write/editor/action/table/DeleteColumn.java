/*
 * Deletes the current table column through the controller's "DeleteColumn" action. While change
 * tracking is on, the user must confirm first. It is enabled only when the caret is in a table
 * with a cell selected and the selection type is not 9 or 10.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Deletes the column that is currently under the caret.
 */
public class DeleteColumn extends EditorAction {
    @Override
    public void actionPerformed(ActionEvent ev) {
        // The run-time state check guards against a stale enabled control.
        if(!isEnabledState(getActionState(getActionContext(ev))))
            return;
        
        EditContext ctx = getEditContext(ev);
        XMLDocument doc = ctx.getDocument();
        
        ActionRegistry actions = ctx.getController();
        // Confirmation comes before the delegated action is looked up, so cancelling leaves the
        // document untouched.
        if(!CheckUtil.confirmTrackChanges(getActionContext(ev), doc)) {
            return;
        }
        Action delRowAction = actions.getAction("DeleteColumn");
        delRowAction.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "DeleteColumn"));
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
