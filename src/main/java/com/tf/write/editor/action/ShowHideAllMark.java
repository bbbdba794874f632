/*
 * Switches the display of all formatting marks and refreshes every editor. The state is 1 for
 * enabled, plus 2 while marks are shown: 3 when on, 1 when off.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorRegistry;

import java.awt.event.ActionEvent;

public class ShowHideAllMark extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		if (!isEnabledState(getActionState(getActionContext(e))))
			return;

		// showAllMarks is a static field shared by all editors, so refreshAll is needed to repaint
		// every open window, not just this one.
		AutoCorrectSettings.showAllMarks = !AutoCorrectSettings.showAllMarks;

		EditorRegistry.refreshAll();
	}

	public int getActionState(ActionContext cntx) {

		if (!isEnabledState(super.getActionState(cntx)))
			return 0;

		int state = 1;

		state |= AutoCorrectSettings.showAllMarks ? 2 : 0;

		return state;
	}
}
