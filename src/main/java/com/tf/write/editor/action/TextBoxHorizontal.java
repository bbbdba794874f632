/*
 * Inserts a textbox by delegating to the context's "TEXTBOX" action, then clears the selected
 * state of the button that fired it. It is enabled only in the main document, endnote and footnote
 * stories.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.StoryType;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * TextBoxHorizontal
 * 
 */
public class TextBoxHorizontal extends EditorAction {

	public TextBoxHorizontal() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		
		// The finally block deselects the firing control even when the insert throws. The event
		// source must be an AbstractButton, or the cast fails.
		try {
			// The original source is kept, so the TEXTBOX action sees the same control.
			ActionEvent actionEvent = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "TEXTBOX");
			getActionContext(e).getActions().get("TEXTBOX").actionPerformed(actionEvent);
		} finally {
			((AbstractButton) e.getSource()).setSelected(false);
		}
	}
	
	@Override
	public int getActionState(ActionContext context) {
		int flags = super.getActionState(context);
		if (!isEnabledState(flags)) {
			return 0;
		}

		StoryType storyType = context.getDocumentPane().getCurrentEditor().getEditor().getStoryType();
		// Enabled only in the main, endnote and footnote stories.
		if (StoryType.MAIN_DOCUMENT.equals(storyType) ||
				StoryType.ENDNOTE.equals(storyType) ||
				StoryType.FOOTNOTE.equals(storyType)) {
			return 1;
		}

		return 0;
	}
}
