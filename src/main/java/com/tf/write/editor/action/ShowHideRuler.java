package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;
import com.tf.write.model.StoryType;

import java.awt.event.ActionEvent;

public class ShowHideRuler extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		if (!isEnabledState(getState(getContext(e))))
			return;

		ActionContext cntx = getContext(e);
		AutoCorrectSettings settings = cntx.getViewSettings();
		
		boolean visible;
		// Alternate mode keeps its own ruler flag. Only the current mode's flag is flipped, and
		// its new value is applied.
		if (cntx.isAlternate()) {
			settings.showRulerFullMode = !settings.showRulerFullMode;
			visible = settings.showRulerFullMode;
		} else {
			settings.showRuler = !settings.showRuler;
			visible = settings.showRuler;
		}
		
		cntx.setRulerVisible(visible);
	}

	public int getState(ActionContext cntx) {

		if (!isEnabledState(super.getState(cntx)))
			return 0;
			
		// Returns 0 in main, header and footnote stories. Elsewhere it returns 1, plus bit 2 when
		// the current mode's ruler flag is on.
		StoryType storyType = cntx.getActiveView().getTextEditor().getEditContext().getStoryType();
		
		if (StoryType.MAIN_DOCUMENT .equals(storyType) || StoryType.HEADER .equals(storyType) ||
				StoryType.FOOTNOTE.equals(storyType)) {
			return 0;
		}
		
		int state = 1;

		if (cntx.isAlternate())
			state |= cntx.getViewSettings().showRulerFullMode ? 2 : 0;
		else
			state |= cntx.getViewSettings().showRuler ? 2 : 0;

		return state;
	}
}
