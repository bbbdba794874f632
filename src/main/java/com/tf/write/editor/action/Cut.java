package com.tf.write.editor.action;

import com.tf.write.model.ActionRegistry;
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
		if (!isEnabledState(computeState(getActionContext(e)))) {
			return;
		}
		
		ActionContext context = getActionContext(e);
		// The cut runs on the focused view's controller, which is not necessarily the one from the
		// action context.
		EditContext controller = getFocusedContext(e).getState().getController();
				
		Action action = ((ActionRegistry)controller.getActionRegistry()).getAction("Cut");
		action.actionPerformed(new ActionEvent(controller, ActionEvent.ACTION_PERFORMED, "Cut"));
		
		((EditorAction)context.getActions().get("Paste")).setEnabled(true);
	}

	/**
	 * @see com.tf.write.EditorAction#computeState(com.tf.write.ActionContext)
	 */
	public int computeState(ActionContext context) {
		if (!isEnabledState(super.computeState(context))) {
			return 0;
		}

		EditContext controller = context.getView().getState().getController();
		int type	= controller.getCurrentElement().getElementType();
		// Element types 0, 1 and -1 are enabled only with at least one text range. Every other
		// type is always enabled.
		boolean isEditable = (type != 0) && (type != 1) && (type != -1);
		if (isEditable) {
			return 1;
		}
		// Otherwise the cut action is usable only if there is a selection.
		boolean isSelected =	controller.getTextRanges()!=null &&
								controller.getTextRanges().length>0;
		return isSelected ? 1 : 0;
	}
}
