/*
 * Selects the whole table around the caret by forwarding to the registry action named
 * "SelectTable". It uses the same gate as row selection: an active table under the caret, and a
 * selection type other than 10 or 9.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SelectTable extends EditorAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionContext actionContext = getActionContext(e);
		// Re-checking here means a menu item or key binding whose enabled flag is out of date
		// cannot trigger the delegate.
		if (!isEnabledState(getActionState(actionContext))) {
			return;
		}

		EditContext context = getEditContext(e);
		ActionRegistry action = context.getController();
		Action selectTable = action.getAction("SelectTable");
		// The new event's source is the EditContext, which the delegate receives in place of the
		// original source.
		selectTable.actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "select table"));
	}

	@Override
	public int getActionState(ActionContext context) {

		if (!isEnabledState(super.getActionState(context))) {
			return 0;
		}

		EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();

		if (ec.getSelectionType() == 10 || ec.getSelectionType() == 9) {
			return 0;
		}

		// Returns 1 only if the caret is in a table and that table is active, otherwise 0.
		return context.getCaretInfo().getTableInfo().isInTable()
				&& context.getCaretInfo().getTableInfo().isTableActive() ? 1 : 0;
	}

	public boolean allowsSelection() {
		return true;
	}

}
