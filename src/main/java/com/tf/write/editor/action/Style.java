/*
 * Shows or hides the styles side pane. If the source is a ToggleControl, the pane follows its
 * selected state; any other source only shows the pane. The state is 0 for selection types 9 and
 * 10, else 1, plus 2 when the action stored under "Style" in the context reports selected.
 */
package com.tf.write.editor.action;

import com.tf.common.control.ToggleControl;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class Style extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		if (!isEnabledState(getActionState(getActionContext(e))))
			return;

		// A menu item or other source that isn't a toggle can only open the pane, never close it.
		if (e.getSource() instanceof ToggleControl) {
			if (((ToggleControl)e.getSource()).isSelected()) {
				getActionContext(e).setSidePaneVisible(true);
			} else {
				getActionContext(e).setSidePaneVisible(false);
			}
		} else {
			getActionContext(e).setSidePaneVisible(true);
		}
	}

	public int getActionState(ActionContext cntx) {

		if (!isEnabledState(super.getActionState(cntx)))
			return 0;

		int styleKind = cntx.getDocumentPane().getCurrentEditor().getEditor().getSelectionType();

		if (styleKind == 10 || styleKind == 9) {
			return 0;
		}

		int state = 1;

		// The cast requires the action registered as "Style" to be an EditorAction.
		if (((EditorAction)cntx.getActions().get("Style")).isSelected())
			state |= 2;

		return state;
	}
}
