/*
 * Applies vertical alignment 2 to the selected cells by forwarding to the registry action
 * "TableCellBottomAlign", and keeps the three alignment toggles on toolbar 3 mutually exclusive.
 * getActionState enables the action whenever the caret is in a table and adds bit 2 when the
 * caret's cell already reports alignment 2.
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

public class TableCellBottomAlign extends EditorAction {
	
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {		    
		ActionContext actionContext = getActionContext(e);
		if(!isEnabledState(getActionState(actionContext))) {
			return;
		}
		ActionContext context = getActionContext(e);
		EditContext ec = getEditContext(e);
		ActionRegistry actionRegistry = ec.getController();	
		// Toolbar 3 must hold toggles named "TableCellCenterAlign", "TableCellTopAlign" and
		// "TableCellBottomAlign"; the casts assume each lookup returns a ToggleControl.
		TFToolBar gtb = context.getToolbar(3);
		ToggleControl tcCC =(ToggleControl) ComponentLookup.find(gtb, "TableCellCenterAlign");
		// The sibling toggles are cleared before the selection check, so they end up deselected
		// even when nothing is applied.
		if(tcCC.isSelected())
			tcCC.setSelected(false);
		ToggleControl tcb =(ToggleControl) ComponentLookup.find(gtb, "TableCellTopAlign");
		if(tcb.isSelected())
			tcb.setSelected(false);
		
		// When isTableSelection rejects the selection, this button's own toggle is reset and the
		// document is left unchanged.
		if(!InsertColumnUtil.isTableSelection(ec)) {
			ToggleControl tb =(ToggleControl) ComponentLookup.find(gtb, "TableCellBottomAlign");
			tb.setSelected(false);
			return;
		}
		
		// Perform the action
		Action bottomVAlign = actionRegistry.getAction("TableCellBottomAlign");
		bottomVAlign.actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "SetCellBottomVAlign"));	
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
		
		// Example: a caret in a cell with alignment 2 gives 1 | 2 = 3; any other alignment gives
		// 1.
		return 1 | (context.getCaretInfo().getTableInfo().getVerticalAlignment() == 2? 2:0);
	}
}
