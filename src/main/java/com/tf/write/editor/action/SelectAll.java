/*
 * Selects the whole content of the current editor by forwarding to the controller's "SelectAll"
 * action, but only while the inherited enabled state allows it.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class SelectAll extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		if (!isEnabledState(getActionState(getActionContext(e))))
			return;

		EditContext editContext = getEditContext(e);
		ActionRegistry registry = editContext.getController();
		registry.getAction("SelectAll").actionPerformed(new ActionEvent(editContext, 1001, "SelectAll"));
	}

	public int getActionState(ActionContext cntx) {
		return super.getActionState(cntx);
	}
}
