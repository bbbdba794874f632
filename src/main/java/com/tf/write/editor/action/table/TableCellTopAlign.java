/*
 * Applies vertical alignment 0 to the selected cells through the registry action
 * "TableCellTopAlign" and switches off the bottom and center toggles on toolbar 3. getActionState
 * sets bit 1 whenever the caret is in a table and adds bit 2 when the caret's cell has alignment
 * 0.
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

public class TableCellTopAlign extends EditorAction {	 
	
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {		    
		ActionContext actionContext = getActionContext(e);
		if(!isEnabledState(getActionState(actionContext))) {
			return;
		}
		// The toolbar is fetched before the EditContext because the sibling toggles are cleared
		// first, whatever the selection turns out to be.
		TFToolBar gtb = getActionContext(e).getToolbar(3);
		ToggleControl tcb =(ToggleControl) ComponentLookup.find(gtb, "TableCellBottomAlign");
		if(tcb.isSelected())
			tcb.setSelected(false);
		ToggleControl tcc =(ToggleControl) ComponentLookup.find(gtb, "TableCellCenterAlign");
		if(tcc.isSelected())
			tcc.setSelected(false);
		
		EditContext ec = getEditContext(e);
		ActionRegistry actionRegistry = ec.getController();	
		// A selection that isTableSelection rejects resets this toggle and returns without
		// changing any cell.
		if(!InsertColumnUtil.isTableSelection(ec)) {
			ToggleControl tct =(ToggleControl) ComponentLookup.find(gtb, "TableCellTopAlign");
			tct.setSelected(false);
			return;
		}	
		Action topVAlign = actionRegistry.getAction("TableCellTopAlign");
		topVAlign.actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "SetCellTopVAlign"));	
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
		
		// Example: alignment 0 yields 1 | 2 = 3; any other value yields 1.
		return 1 | (context.getCaretInfo().getTableInfo().getVerticalAlignment() == 0? 2:0);
	}
}
