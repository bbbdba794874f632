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
		ActionContext cntx = getContext(e);
		if (cntx == null) {
			return;
		}
		
		AutoCorrectSettings settings = cntx.getViewSettings();
		boolean visible = !settings.showStatusBar;
		settings.showStatusBar = visible;
		cntx.setStatusBarVisible(visible);
	}
}
