/*
 * Guards the registry action "TableEqualHeight" with a state check: getActionState returns 1 only
 * when the caret is in a table and that table is active. actionPerformed recomputes the state and
 * then forwards the event, with the EditContext as its source. Unlike several sibling actions, no
 * selection-type filter applies.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Distributes the height of all selected rows evenly 
 * 
 */
public class TableEqualHeight extends EditorAction {
	
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		ActionContext actionContext = getActionContext(e);
		if(!isEnabledState(getActionState(actionContext))) {
			return;
		}
		EditContext ec = getEditContext(e);
		ActionRegistry actionRegistry = ec.getController();	
		Action tableEqualHeight = actionRegistry.getAction("TableEqualHeight");
		// The command string differs from the registry key; the delegate receives the EditContext
		// as the event source.
		tableEqualHeight.actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "TableEqualHEIGHT")); 	
	}

	@Override
	public int getActionState(ActionContext context) {

		if(!isEnabledState(super.getActionState(context)))
			return 0;
			
		// caret
		boolean enabled = context.getCaretInfo().getTableInfo().isInTable();		
		boolean isTableActive = context.getCaretInfo().getTableInfo().isTableActive();
		// Returns 0 if either flag is false, so a caret in an inactive table leaves the command
		// disabled.
		return enabled && isTableActive ? 1 : 0;
	}
}
