/*
 * Switches how fields are displayed by configuring the controller's "FieldSwitch" action with mode
 * 0 and the document's root element, then running it on the edit context.
 */
package com.tf.write.editor.action;

import com.tf.write.model.ActionRegistry;
import com.tf.write.model.FieldSwitchAction;
import com.tf.write.model.EditContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * ViewFieldCodes
 * 
 */
public class ViewFieldCodes extends EditorAction {

	public ViewFieldCodes() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		EditContext editContext = getEditContext(e);
		ActionRegistry actionRegistry = editContext.getController();
		FieldSwitchAction action = (FieldSwitchAction) actionRegistry.getAction("FieldSwitch");
		// The root element is passed as the scope, so the call does not depend on the caret
		// position.
		action.setFieldDisplay(0, editContext.getDocument().getRootElement());
		ActionEvent newAE = new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "FieldSwitch");
		action.actionPerformed(newAE);
	}
	
}
