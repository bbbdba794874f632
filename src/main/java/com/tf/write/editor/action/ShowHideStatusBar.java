package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ShowHideStatusBar extends EditorAction {

	/**
	 * No enabled-state check; only a null context stops it. The shared showStatusBar flag is
	 * flipped and applied to the status strip.
	 */
	public void actionPerformed(ActionEvent e) {
		ActionContext cntx = getActionContext(e);
		if (cntx == null) {
			return;
		}
		
		AutoCorrectSettings settings = cntx.getSettings();
		boolean visible = !settings.showStatusBar;
		settings.showStatusBar = visible;
		cntx.getPreviewPanel().setVisible(visible);
	}

	/** Always enabled (1), with bit 2 while the status strip is shown. */
	@Override
	public int getActionState(ActionContext cntx) {
		return 1 | (cntx.getSettings().showStatusBar ? 2 : 0);
	}
}
