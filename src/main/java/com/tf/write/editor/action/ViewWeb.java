/*
 * Switches the current editor to layout mode 12 and reports itself checked while that mode is
 * active.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * ViewWeb
 * 
 */
public class ViewWeb extends EditorAction {

	public ViewWeb() {
	}

	/** 
	 * @see com.tf.write.EditorAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The switch is skipped when no editor is open.
		if (getActionContext(e).getDocumentPane().getCurrentEditor() != null) {
			getActionContext(e).getDocumentPane().getCurrentEditor().setLayoutMode(12); 
		}
	}

	/** Checked (2) while the document is shown in the web layout (mode 12). */
	@Override
	public int getActionState(ActionContext context) {
		int state = super.getActionState(context);
		// Bit 2 is added only when the inherited state is nonzero. For example, state 1 in mode 12
		// gives 3, and state 0 stays 0.
		return (state != 0 && context.getDocumentPane().getCurrentEditor().getLayoutMode() == 12) ? state | 2 : state;
	}
}
