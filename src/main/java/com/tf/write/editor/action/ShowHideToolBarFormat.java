/*
 * Switches the formatting toolbar. It flips showFormattingFullMode or showFormatting depending on
 * full mode and applies the result to toolbar id 2. The state is always 1, plus 2 when the current
 * mode's flag is on.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ShowHideToolBarFormat extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		ActionContext cntx = getActionContext(e);
		if (cntx == null) {
			return;
		}

		AutoCorrectSettings settings = cntx.getSettings();

		boolean visible;
		if (cntx.isFullMode()) {
			// Only the flag of the current mode changes, so full mode and normal mode each keep
			// their own formatting-toolbar choice.
			settings.showFormattingFullMode = visible = !settings.showFormattingFullMode;
		} else {
			settings.showFormatting = visible = !settings.showFormatting;
		}
		
		cntx.setToolbarVisible(2, visible);
	}

	/**
	 * The inherited enabled state isn't checked, so the action is never reported as disabled.
	 */
	public int getActionState(ActionContext cntx) {

		int state = 1;

		AutoCorrectSettings settings = cntx.getSettings();

		state |= (cntx.isFullMode() ? settings.showFormattingFullMode : settings.showFormatting) ? 2 : 0;

		return state;
	}
}
