/*
 * Switches the ruler, keeping one flag for full mode and one for normal mode in the context's
 * settings. Only the current mode's flag changes. The new value is passed to the current editor's
 * updateLayoutPanels.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;
import com.tf.write.model.StoryType;

import java.awt.event.ActionEvent;

public class ShowHideRuler extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		if (!isEnabledState(getActionState(getActionContext(e))))
			return;

		ActionContext cntx = getActionContext(e);
		AutoCorrectSettings settings = cntx.getSettings();
		
		boolean visible;
		// For example, in full mode with showRulerFullMode false, it becomes true and visible is
		// true, while showRuler keeps its value.
		if (cntx.isFullMode()) {
			settings.showRulerFullMode = !settings.showRulerFullMode;
			visible = settings.showRulerFullMode;
		} else {
			settings.showRuler = !settings.showRuler;
			visible = settings.showRuler;
		}
		
		// The layout update is skipped when there is no current editor. The settings flag has
		// still been flipped by then.
		if (cntx.getDocumentPane().getCurrentEditor() != null) cntx.getDocumentPane().getCurrentEditor().updateLayoutPanels(visible);
	}

	public int getActionState(ActionContext cntx) {

		if (!isEnabledState(super.getActionState(cntx)))
			return 0;
			
		// Returns 0 outside the main, header and footnote stories. There it returns 1, plus bit 2 when
		// the current mode's ruler flag is on.
		StoryType storyType = cntx.getDocumentPane().getCurrentEditor().getEditor().getStoryType();
		
		// The story type must equal one of the three listed stories. Any other story type gives 0
		// before the ruler flags are read.
		if (!(StoryType.MAIN_DOCUMENT .equals(storyType) || StoryType.HEADER .equals(storyType) ||
				StoryType.FOOTNOTE.equals(storyType))) {
			return 0;
		}
		
		int state = 1;

		if (cntx.isFullMode())
			state |= cntx.getSettings().showRulerFullMode ? 2 : 0;
		else
			state |= cntx.getSettings().showRuler ? 2 : 0;

		return state;
	}
}
