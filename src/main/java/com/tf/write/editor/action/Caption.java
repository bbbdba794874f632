/*
 * Opens the caption dialog for the active editor when the action is enabled.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.CaptionDialog;
import com.tf.write.model.StoryType;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Caption Action class.
 */
public class Caption extends EditorAction {
	/**
	 * Constructor
	 */
	public Caption() {
	}

	/**
	 * @see com.tf.write.EditorAction#getActionState(com.tf.write.ActionContext)
	 */
	public int getActionState(ActionContext context) {
		// A disabled base state returns 0 before the story type is looked up.
		if (!isEnabledState(super.getActionState(context))) {
			return 0;
		}

		StoryType storyType = context.getDocumentPane().getCurrentEditor().getEditor().getStoryType();
		// Captions are allowed in the main document and in text boxes; any other story type
		// disables the action.
		if(!StoryType.MAIN_DOCUMENT.equals(storyType) && !StoryType.TEXT_BOX.equals(storyType)) {
			return 0;
		}
		return 1;
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		
		CaptionDialog.showDialog(getActionContext(e));	
	}
}
