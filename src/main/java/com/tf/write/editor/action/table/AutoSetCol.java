/*
 * Runs the equal-column-width command on the current table. getActionState enables it only when
 * the caret is in a table and the selection type is neither 9 nor 10. actionPerformed delegates to
 * the controller's "TableEqualWidth" action, passing the edit context as the event source.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Runs the "TableEqualWidth" action on the current table.
 */
public class AutoSetCol extends EditorAction {

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The state is checked again at run time, so a trigger that fires while the action is
        // disabled does nothing.
        if (!isEnabledState(getActionState(getActionContext(ev)))) {
            return;
        }

        EditContext ctx = getEditContext(ev);
        ActionRegistry actions = ctx.getController();
        Action action = actions.getAction("TableEqualWidth");
        
        action.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "TableEqualWidth"));
    }

    @Override
    public int getActionState(ActionContext actionContext) {
        if (!isEnabledState(super.getActionState(actionContext))) {
            return 0;
        }
        EditContext ctx = actionContext.getDocumentPane().getCurrentEditor().getEditor();

        // Selection types 9 and 10 disable the action whatever the table position.
        if((ctx.getSelectionType() == 10) ||
                (ctx.getSelectionType() == 9)) {
            return 0;    
        }
        // Being inside a table is enough; no cell selection is required.
        boolean selectionIsInsideTable = actionContext.getCaretInfo().getTableInfo().isInTable();
        return selectionIsInsideTable ? 1 : 0;
    }
}
