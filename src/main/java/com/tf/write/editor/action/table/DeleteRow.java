/*
 * Deletes the table row at the selection through the controller's DeleteRow action. Before each
 * run it sets the action's removeContent flag, based on whether change tracking is on and whether
 * the row is empty. The user is asked to confirm only when tracking is on and the row is empty. It
 * is enabled whenever the caret is in a table and the selection type is not 9 or 10.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.DeleteRowAction;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.SelectionUtils;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

/**
 * Deletes the row that is currently under the caret.
 */
public class DeleteRow extends EditorAction {
    @Override
    public void actionPerformed(ActionEvent ev) {

        if(!isEnabledState(getActionState(getActionContext(ev))))
            return;
        EditContext ctx = getEditContext(ev);
        ActionRegistry actions = ctx.getController();

        XMLDocument doc = ctx.getDocument();
        boolean trackChanges = doc.isTrackingChanges();
        // Worked cases: tracking on with an empty row asks for confirmation, then passes false.
        // Tracking on with a non-empty row skips the dialog and passes true. Tracking off passes
        // false.
        if (trackChanges && canDeleteRow(ctx)) {
            if (!CheckUtil.confirmTrackChanges(getActionContext(ev), doc)) {
                return;
            }
            deleteRow(ctx, actions, false);
        } else{
            deleteRow(ctx, actions, trackChanges);
        }
    }

    /**
     * setRemoveContent runs before every actionPerformed, so a flag value from an earlier call
     * never carries over.
     */
    private void deleteRow(EditContext ctx, ActionRegistry actions, boolean trackChage){
        DeleteRowAction delRowAction = (DeleteRowAction) actions.getAction("DeleteRow");
        delRowAction.setRemoveContent(trackChage);
        delRowAction.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "DeleteRow"));
    }

    /**
     * Looks only at the start of the first selected range. A null or empty selection, or a null
     * SelectionUtils, yields false.
     */
    private boolean canDeleteRow(EditContext ctx){
        boolean isEmptyRowBool = false;
        TextRange[] selectedRanges = ctx.getSelectedRanges();
        if(selectedRanges != null && selectedRanges.length > 0) {
            SelectionUtils sel = SelectionUtils.create(ctx, selectedRanges[0].getStart(), false);
            if(sel != null){
                // The row index comes from the table model at the first range's start.
                isEmptyRowBool = sel.isRowEmpty(sel.getTableModel().getRowIndex(selectedRanges[0].getStart()), 0);
            }
        }
        return isEmptyRowBool;
    }

    @Override
    public int getActionState(ActionContext actionContext) {
        if (!isEnabledState(super.getActionState(actionContext))) {
            return 0;
        }
        EditContext ctx = actionContext.getDocumentPane().getCurrentEditor().getEditor();

        if((ctx.getSelectionType() == 10) ||
            (ctx.getSelectionType() == 9)) {
            return 0;    
        }

        // Unlike the column and cell actions, this needs no selected cell, only an in-table caret.
        boolean selectionIsInsideTable = actionContext.getCaretInfo().getTableInfo().isInTable();
              
        return selectionIsInsideTable ? 1 : 0;
    }
}
