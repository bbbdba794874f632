package com.tf.write.editor.action;

import com.tf.write.model.StoryType;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * UpdateTOC
 * 
 * 
 */
public class UpdateTOC extends EditorAction {

	public UpdateTOC() {
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}

		EditContext context = getEditContext(e);
		
		GoToTOC action1 = new GoToTOC();
		action1.gotoTableOfContents(getActionContext(e)); // its state is off outside the main story

		// FieldUpdate runs only when GoToTOC reports a find, and it uses the same edit context.
		if (action1.getFound()) {
			EditorAction action2 = new FieldUpdate();
			action2.actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "FieldUpdate"));
		}
	}

	@Override
	public int getActionState(ActionContext context) {
		int flags = super.getActionState(context);
		if (!isEnabledState(flags)) {
			return 0;
		}

		EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
		StoryType storyType = editContext.getStoryType();
		// Enabled in the main text (where GoToTOC finds the table) or the TOC story, outside selection types 9 and 10.
		if (StoryType.TOC.equals(storyType) || StoryType.MAIN_DOCUMENT.equals(storyType)) {
	        if (editContext.getSelectionType() == 9 ||
	                editContext.getSelectionType() == 10) {
				return 0;
			}
		} else {
			return 0;
		}

		return 1;
	}
}
