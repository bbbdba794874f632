/*
 * Applies single line spacing by forwarding to the controller's "SingleLineSpacing" action, once
 * the enabled state allows it. getActionState sets bit 2 when the caret paragraph already has
 * single spacing, so the toggle shows as selected.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class SingleLineSpacing extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		if (!isEnabledState(getActionState(getActionContext(e))))
			return;

		EditContext editContext = getEditContext(e);
		ActionRegistry registry = editContext.getController();
		registry.getAction("SingleLineSpacing").actionPerformed(new ActionEvent(editContext, 1001, "LineSpacingAction"));
	}

	public int getActionState(ActionContext cntx) {

		if (!isEnabledState(super.getActionState(cntx)))
			return 0;

		EditContext editContext = cntx.getDocumentPane().getCurrentEditor().getEditor();
		// Selection types 9 and 10 disable the action.
		if (editContext.getSelectionType() == 9 || editContext.getSelectionType() == 10) {
			return 0;
		}

		int state = 1;

		int lineSpacingProp = cntx.getCaretInfo().getParagraphAttributes().getLineSpacing();
		// Single means the spacing scaled to 240 is 100 in integer arithmetic, with spacing rule
		// 0. For example, 240 gives 100, and 242 gives 24200/240 = 100 too. 243 gives 101 and 239
		// gives 99, so only 240 to 242 count.
		boolean single = lineSpacingProp * 100 / 240 == 100 &&
		cntx.getCaretInfo().getParagraphAttributes().getLineSpacingRule() == 0;
		state |= single ? 2 : 0;

		return state;
	}

	/**
	 * Declared toggleable, so bit 2 from getActionState is shown as the selected state.
	 */
	public boolean isToggleable() {
		return true;
	}
}
