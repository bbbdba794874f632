/*
 * Cuts the selection through the controller's Cut action and then enables the Paste action.
 */
package com.tf.write.editor.action;

import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class Cut extends EditorAction {

	public Cut() {
		super();
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		
		ActionContext context = getActionContext(e);
		EditContext controller = getEditContext(e);
				
		Action action = controller.getController().getAction("Cut");
		// After the cut, the Paste action in the context's action map is switched on so the cut
		// content can be pasted.
		action.actionPerformed(new ActionEvent(controller, ActionEvent.ACTION_PERFORMED, "Cut"));
		
		((EditorAction)context.getActions().get("Paste")).setEnabled(true);
	}

	/**
	 * @see com.tf.write.EditorAction#getActionState(com.tf.write.ActionContext)
	 */
	public int getActionState(ActionContext context) {
		if (!isEnabledState(super.getActionState(context))) {
			return 0;
		}

		EditContext controller = context.getDocumentPane().getCurrentEditor().getEditor();
		int type	= controller.getSelectionType();
		// Selection types 0, 1 and -1 are not treated as editable; any other type, such as 9,
		// enables cutting without looking at the ranges.
		boolean isEditable = (type != 0) && (type != 1) && (type != -1);
		if (isEditable) {
			return 1;
		}
		// Otherwise the cut action is usable only if there is a selection.
		boolean isSelected =	controller.getSelectedRanges()!=null &&
								controller.getSelectedRanges().length>0;
		return isSelected ? 1 : 0;
	}
}
