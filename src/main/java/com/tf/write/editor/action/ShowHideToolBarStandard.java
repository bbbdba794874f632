/*
 * Switches the standard toolbar. It flips showStandardFullMode or showStandard depending on full
 * mode. The state is always 1, plus 2 when the current mode's flag is on.
 */
package com.tf.write.editor.action;

import com.tf.common.manager.AppManager;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ShowHideToolBarStandard extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		ActionContext cntx = getActionContext(e);
		if (cntx == null) {
			return;
		}
		
		AutoCorrectSettings settings = cntx.getSettings();

		boolean visible;
		if (cntx.isFullMode()) {
			settings.showStandardFullMode = visible = !settings.showStandardFullMode;
		} else {
			settings.showStandard = visible = !settings.showStandard;
		}
		
		// The toolbar id depends on the application mode: 0 in lite mode, 1 otherwise. The same
		// flag controls whichever of the two toolbars is in use.
		int type = (AppManager.isLiteMode() ? 0 : 1);
		cntx.setToolbarVisible(type, visible);
	}

	/**
	 * The inherited state isn't checked, so this action is enabled in every context.
	 */
	public int getActionState(ActionContext cntx) {
		int state = 1;
		AutoCorrectSettings settings = cntx.getSettings();

		state |= (cntx.isFullMode() ? settings.showStandardFullMode : settings.showStandard) ? 2 : 0;

		return state;
	}
}
