package com.tf.write.editor.action;

import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * ViewPrintLayout
 * 
 */
public class ViewPrintLayout extends EditorAction {

	public ViewPrintLayout() {
	}

	/** 
	 * @see com.tf.write.EditorAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (getActionContext(e).getDocumentPane().getCurrentEditor() != null) {
			// Switches the view to mode 11. Nothing happens when the event has no view.
			getActionContext(e).getDocumentPane().getCurrentEditor().setLayoutMode(11); 
		}
	}
}
