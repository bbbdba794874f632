/*
 * Forwards to the registry action "TableEqualWidth" once getActionState confirms that the caret is
 * in a table and that table is active. The same check runs again inside actionPerformed, and no
 * selection-type restriction applies.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Distributes the width of all selected columns evenly 
 * 
 */
public class TableEqualWidth extends EditorAction {

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		ActionContext actionContext = getActionContext(e);
		if(!isEnabledState(getActionState(actionContext))) {
			return;
		}
		EditContext ec = getEditContext(e);
		ActionRegistry actionRegistry = ec.getController();	
		Action tableEqualWidth = actionRegistry.getAction("TableEqualWidth");
		// The EditContext becomes the event source seen by the delegate.
		tableEqualWidth.actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "TableEqualWidth")); 	
	}

	@Override
	public int getActionState(ActionContext context) {

		if(!isEnabledState(super.getActionState(context)))
			return 0;
			
		// caret
		boolean enabled = context.getCaretInfo().getTableInfo().isInTable();		
		boolean isTableActive = context.getCaretInfo().getTableInfo().isTableActive();
		// Both caret flags must be true; otherwise the result is 0 and actionPerformed returns
		// early.
		return enabled && isTableActive ? 1 : 0;
	}
}
