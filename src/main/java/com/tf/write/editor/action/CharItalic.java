/*
 * Toggles italic on the selection through the controller's CharItalic action and reports the
 * caret's italic state as the checked bit.
 */
package com.tf.write.editor.action;

import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CharItalic extends EditorAction {
	
	public CharItalic() {
		super();
	}

	/**
	 * @see com.tf.write.EditorAction#getActionState(com.tf.write.ActionContext)
	 */
	public int getActionState(ActionContext context) {
		if (!isEnabledState(super.getActionState(context))) {
			return 0;
		}

		EditContext controller = context.getDocumentPane().getCurrentEditor().getEditor();
		int type = controller.getSelectionType();
		// selection types 10 and 9 are table selections
		if (type == 10 || type == 9) {
			return 0;
		}
		
		// An italic caret returns 3, enabled and checked; otherwise 1.
		boolean state = context.getCaretInfo().getCharFormat().isItalic();
		// 1 = enabled, 2 = checked
		return 1 | (state ? 2 : 0);
	}

	public void actionPerformed(ActionEvent e) {
		// Returns early when getActionState reports no enabled state, so table selections never
		// reach the controller.
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		EditContext controller = getEditContext(e);
		Action action = controller.getController().getAction("CharItalic");
		// Fires the controller's CharItalic action with the edit context as event source.
		action.actionPerformed(new ActionEvent(controller, ActionEvent.ACTION_PERFORMED, "ItaliceAction"));
	}
	
	public boolean isToggleable() {
		return true;
	}
}
