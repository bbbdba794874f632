/*
 * Inserts a soft line break at the caret by forwarding to the controller's "SoftLineBreak" action
 * with the command "SoftLineBreakAction". No enabled-state check is made first.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class SoftLineBreak extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		EditContext editContext = getEditContext(e);
		ActionRegistry registry = editContext.getController();
		registry.getAction("SoftLineBreak").actionPerformed(new ActionEvent(editContext, 1001, "SoftLineBreakAction"));
	}
}
