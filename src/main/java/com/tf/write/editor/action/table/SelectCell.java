/*
 * Selects the current table cell through the controller's "SelectCell" action. It is enabled only
 * when the caret is in a table with a cell selected and the selection type is not 9 or 10.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Selects the current cell.
 */
public class SelectCell extends EditorAction {
	@Override
	public void actionPerformed(ActionEvent ev) {
		// The run-time state check makes a disabled trigger do nothing.
		if (!isEnabledState(getActionState(getActionContext(ev)))) {
			return;
		}
		EditContext ctx = getEditContext(ev);
		ActionRegistry actions = ctx.getController();
		Action action = actions.getAction("SelectCell");

		// The event carries the edit context as its source, with its own command string.
		action.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "select table cell"));
	}

	@Override
	public int getActionState(ActionContext actionContext) {
		if (!isEnabledState(super.getActionState(actionContext))) {
			return 0;
		}

		EditContext ctx = actionContext.getDocumentPane().getCurrentEditor().getEditor();

		// Selection types 9 and 10 disable the action.
		if ((ctx.getSelectionType() == 10) ||
				(ctx.getSelectionType() == 9)) {
			return 0;
		}

		boolean selectionIsInsideTable = actionContext.getCaretInfo().getTableInfo().isInTable();
		boolean cellIsSelected = actionContext.getCaretInfo().getTableInfo().isCellSelected();

		return selectionIsInsideTable && cellIsSelected ? 1 : 0;
	}

	/**
	 * Returns true unconditionally; enabling is decided separately by getActionState.
	 */
	public boolean isSelectable() {
		return true;
	}

}
