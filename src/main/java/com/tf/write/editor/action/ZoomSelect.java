/*
 * Opens the zoom dialog for the event's action context, but only when the action's state, taken
 * unchanged from WriteAction, counts as enabled.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.ZoomSelectDialog;
import com.tf.write.WriteAction;
import com.tf.write.ActionContext;

import java.awt.event.ActionEvent;

public class ZoomSelect extends WriteAction {
	public ZoomSelect() {
		super();
	}

	@Override
	public int getActionState(ActionContext context) {
		return super.getActionState(context);
	}

	/**
	 * Bring up the Zoom dialog.
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e))))
			return;

		ZoomSelectDialog.open(getActionContext(e));
	}
}
