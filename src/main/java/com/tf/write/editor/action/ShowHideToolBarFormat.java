package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ShowHideToolBarFormat extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		ActionContext cntx = getContext(e);
		if (cntx == null) {
			return;
		}

		AutoCorrectSettings settings = cntx.getViewSettings();

		boolean visible;
		// Normal and alternate modes have separate flags. Only the current one is flipped, then
		// toolbar 2 is shown or hidden to match.
		if (cntx.isAlternate()) {
			settings.showFormattingFullMode = visible = !settings.showFormattingFullMode;
		} else {
			settings.showFormatting = visible = !settings.showFormatting;
		}
		
		cntx.setToolBarVisible(2, visible);
	}

	/**
	 * Always enabled (1), with bit 2 when the current mode's format toolbar flag is set.
	 */
	public int getState(ActionContext cntx) {

		int state = 1;

		AutoCorrectSettings settings = cntx.getViewSettings();

		state |= (cntx.isAlternate() ? settings.showFormattingFullMode : settings.showFormatting) ? 2 : 0;

		return state;
	}
}
