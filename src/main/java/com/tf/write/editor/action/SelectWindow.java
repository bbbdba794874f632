/*
 * Brings another editor window to the front. The action command is a number that EditorRegistry
 * maps to a window name.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorRegistry;

import java.awt.event.ActionEvent;

public class SelectWindow extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		// A command that is not numeric makes Integer.parseInt throw. An index with no window
		// gives a null name and nothing happens.
		String windowName = EditorRegistry.getWindowName(Integer.parseInt(e.getActionCommand()));
		if (windowName == null)
			return;
		EditorRegistry.activate(windowName);
	}
}
