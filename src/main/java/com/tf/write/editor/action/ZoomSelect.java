package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.ZoomSelectDialog;
import com.tf.write.WriteAction;
import com.tf.write.WriteHost;

import java.awt.event.ActionEvent;

public class ZoomSelect extends WriteAction {
	public ZoomSelect() {
		super();
	}

	@Override
	public int getActionState(WriteHost context) {
		return super.getActionState(context);
	}

	/**
	 * Bring up the Zoom dialog.
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// Does nothing when the action is disabled for this host; otherwise it opens the zoom
		// dialog.
		if (!isEnabledState(getActionState(getWriteHost(e))))
			return;

		ZoomSelectDialog.open(getWriteHost(e));
	}
}
