/*
 * Applies vertical alignment 1 to the selected cells through the registry action
 * "TableCellCenterAlign", first deselecting the top and bottom toggles on toolbar 3 so that only
 * one alignment button stays on. The command is enabled anywhere inside a table, and its state
 * gains bit 2 when the caret's cell reports alignment 1.
 */
package com.tf.write.editor.action.table;

import com.tf.common.control.TFToolBar;
import com.tf.common.control.ToggleControl;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.InsertColumnUtil;
import com.tf.write.util.ComponentLookup;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class TableCellCenterAlign extends EditorAction {

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {		    
		ActionContext actionContext = getActionContext(e);
		if(!isEnabledState(getActionState(actionContext))) {
			return;
		}
		ActionContext context = getActionContext(e);
		EditContext ec = getEditContext(e);
		ActionRegistry actionRegistry = ec.getController();	
		// The three toggles are looked up by name on toolbar 3; each must be a ToggleControl, or
		// the cast fails.
		TFToolBar gtb = context.getToolbar(3);
		ToggleControl tcb =(ToggleControl) ComponentLookup.find(gtb, "TableCellBottomAlign");
		// Both siblings are deselected before isTableSelection is consulted, so they are cleared
		// even if the method then returns early.
		if(tcb.isSelected())
			tcb.setSelected(false);
		ToggleControl tct =(ToggleControl) ComponentLookup.find(gtb, "TableCellTopAlign");
		if(tct.isSelected())
			tct.setSelected(false);
		
		// If isTableSelection rejects the selection, the center toggle is switched back off and no
		// alignment is applied.
		if(!InsertColumnUtil.isTableSelection(ec)) {
			ToggleControl tcc =(ToggleControl) ComponentLookup.find(gtb, "TableCellCenterAlign");
			tcc.setSelected(false);
			return;
		}
		
		// Perform the action
		Action bottomVAlign = actionRegistry.getAction("TableCellCenterAlign");
		bottomVAlign.actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "SetCellcCenterVAlign"));	
	}

	@Override
	public int getActionState(ActionContext context) {

		if(!isEnabledState(super.getActionState(context)))
			return 0;
		
		/*
		 *  Make sure that we are within a table
		 */
		if(!context.getCaretInfo().getTableInfo().isInTable())
			return 0;
		
		// Example: alignment 1 gives 1 | 2 = 3; alignment 0 or 2 gives plain 1.
		return 1 | (context.getCaretInfo().getTableInfo().getVerticalAlignment() == 1? 2:0);
	}
}
