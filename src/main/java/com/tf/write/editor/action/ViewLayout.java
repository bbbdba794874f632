/*
 * Switches the current editor to layout mode 10, the mode ViewNormal reports as checked. It does
 * nothing when no editor is open.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * ViewLayout
 * 
 */
public class ViewLayout extends EditorAction {

	public ViewLayout() {
	}

	/** 
	 * @see com.tf.write.EditorAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (getActionContext(e).getDocumentPane().getCurrentEditor() != null) {
			getActionContext(e).getDocumentPane().getCurrentEditor().setLayoutMode(10); 
		}
	}
	
}
