package com.tf.write.editor.action;

import com.tf.common.control.ToggleControl;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class Style extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		if (!isEnabledState(getState(getContext(e))))
			return;

		// A toggle control sets selection to match its own state. Any other source always selects.
		if (e.getSource() instanceof ToggleControl) {
			if (((ToggleControl)e.getSource()).isSelected()) {
				getContext(e).setStyleSelected(true);
			} else {
				getContext(e).setStyleSelected(false);
			}
		} else {
			getContext(e).setStyleSelected(true);
		}
	}

	public int getState(ActionContext cntx) {

		if (!isEnabledState(super.getState(cntx)))
			return 0;

		int styleKind = cntx.getActiveView().getTextEditor().getEditContext().getLayout().getStyleKind();

		// Style kinds 9 and 10 disable this action.
		if (styleKind == 10 || styleKind == 9) {
			return 0;
		}

		int state = 1;

		// Bit 2 reads the toggled flag of the action registered as "Style" in the context, not of
		// this instance.
		if (((EditorAction)cntx.getActions().get("Style")).isToggled())
			state |= 2;

		return state;
	}
}
