package com.tf.write.editor.action;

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
		if (getActionContext(e).getDocumentPane().getCurrentEditor() != null) {
			// Switches the view to mode 12. Nothing happens when the event has no view.
			getActionContext(e).getDocumentPane().getCurrentEditor().setLayoutMode(12); 
		}
	}
}
