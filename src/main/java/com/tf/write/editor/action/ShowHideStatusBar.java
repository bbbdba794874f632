package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ShowHideStatusBar extends EditorAction {

	/**
	 * No enabled-state check; only a null context stops it. The shared showStatusBar flag is
	 * flipped and applied to the context.
	 */
	public void actionPerformed(ActionEvent e) {
		ActionContext cntx = getActionContext(e);
		if (cntx == null) {
			return;
		}
		
		AutoCorrectSettings settings = cntx.getSettings();
		boolean visible = !settings.showStatusBar;
		settings.showStatusBar = visible;
		if (visible) cntx.showStatusPanel(); else cntx.hideStatusPanel();
	}
}
