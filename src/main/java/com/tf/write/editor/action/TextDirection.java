/*
 * Opens the text direction dialog for the current action context, without an enabled-state check
 * of its own.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.TextDirectionDialog;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * TextDirection
 * 
 */
public class TextDirection extends EditorAction {

	public TextDirection() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TextDirectionDialog.showDialog(getActionContext(e));
	}
}
