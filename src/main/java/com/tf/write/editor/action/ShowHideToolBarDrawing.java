/*
 * Switches the drawing toolbar. It flips showDrawingFullMode or showDrawing depending on full mode
 * and passes the result to setToolbarVisible with toolbar id 5. The state is 1, plus 2 when the
 * current mode's flag is on.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ShowHideToolBarDrawing extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		ActionContext cntx = getActionContext(e);
		if (cntx == null) {
			return;
		}
		
		AutoCorrectSettings settings = cntx.getSettings();

		boolean visible;
		if (cntx.isFullMode()) {
			// The chained assignment stores the flipped flag and keeps it in visible for the
			// toolbar call.
			settings.showDrawingFullMode = visible = !settings.showDrawingFullMode;
		} else {
			settings.showDrawing = visible = !settings.showDrawing;
		}
		
		cntx.setToolbarVisible(5, visible);
	}

	/**
	 * The inherited state isn't consulted, so this action reports itself enabled in every context.
	 */
	public int getActionState(ActionContext cntx) {
		int state = 1;
		AutoCorrectSettings settings = cntx.getSettings();

		state |= (cntx.isFullMode() ? settings.showDrawingFullMode : settings.showDrawing) ? 2 : 0;

		return state;
	}
}
