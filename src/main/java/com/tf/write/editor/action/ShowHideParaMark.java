/*
 * Switches paragraph-mark display through the static showParagraphMarks flag, refreshes every
 * editor and repaints the context's window. The state is 1, plus 2 while the marks are shown.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorRegistry;

import java.awt.event.ActionEvent;

public class ShowHideParaMark extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		if (!isEnabledState(getActionState(getActionContext(e))))
			return;

		AutoCorrectSettings.showParagraphMarks = !AutoCorrectSettings.showParagraphMarks;

		EditorRegistry.refreshAll();
		
		refresh(getActionContext(e));
	}

	public int getActionState(ActionContext cntx) {

		if (!isEnabledState(super.getActionState(cntx)))
			return 0;

		int state = 1;

		state |= AutoCorrectSettings.showParagraphMarks ? 2 : 0;
		
		// Each query of the state also repaints the window, so polling the state causes repaints
		// too.
		refresh(cntx);

		return state;
	}
	
	/**
	 * Repaints only the window of the given context. EditorRegistry.refreshAll handles the other
	 * editors.
	 */
	private void refresh(ActionContext actionContext) {
		actionContext.getKongWindow().repaint();
	}
}
