/*
 * Toggles bold on the current selection by forwarding to the editor controller's own action
 * registered as CharBold, and reports whether bold is on at the caret.
 */
package com.tf.write.editor.action;

import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CharBold extends EditorAction {
	
	public CharBold() {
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
		
		// Bold at the caret adds the checked bit: bold gives 1 | 2 = 3, not bold gives 1.
		boolean state = context.getCaretInfo().getCharFormat().isBold();
		// 1 = enabled, 2 = checked
		return 1 | (state ? 2 : 0);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		EditContext controller = getEditContext(e);
		
		// The forwarded event uses the edit context as its source.
		Action action = controller.getController().getAction("CharBold");
		action.actionPerformed(new ActionEvent(controller,
				ActionEvent.ACTION_PERFORMED, "BoldAction"));
	}

	/**
	 * true marks the action as an on/off command, matching the checked bit from getActionState.
	 */
	public boolean isToggleable() {
		return true;
	}
}
