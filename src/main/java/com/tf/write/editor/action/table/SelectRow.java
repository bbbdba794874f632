/*
 * Enables row selection only when the caret is in an active table and the editor's selection type
 * is neither 10 nor 9, then forwards the request to the registry action named "SelectRow".
 * actionPerformed recomputes the state itself before delegating.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SelectRow extends EditorAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionContext actionContext = getActionContext(e);
		if (!isEnabledState(getActionState(actionContext))) {
			return;
		}

		EditContext context = getEditContext(e);
		ActionRegistry action = context.getController();
		Action selectTable = action.getAction("SelectRow");
		// The delegated event carries the EditContext as its source, not the source of the
		// incoming event.
		selectTable.actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "select table row"));
	}

	@Override
	public int getActionState(ActionContext context) {

		if (!isEnabledState(super.getActionState(context)))
			return 0;

		EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();
		// Selection types 10 and 9 disable the action wherever the caret is.
		if (ec.getSelectionType() == 10 || ec.getSelectionType() == 9) {
			return 0;
		}

		// Both table flags must hold; a caret inside an inactive table still yields 0.
		return context.getCaretInfo().getTableInfo().isInTable()
				&& context.getCaretInfo().getTableInfo().isTableActive() ? 1 : 0;
	}

	public boolean allowsSelection() {
		return true;
	}
}
