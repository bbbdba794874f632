/*
 * Replaces a word in the document with text chosen in a suggestion combo box. The event source
 * must be a SuggestComboBox: its action command is the replacement, and its selection bounds give
 * the range to replace.
 */
package com.tf.write.editor.action;

import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.control.SuggestComboBox;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Suggest
 * 
 */
public class Suggest extends EditorAction {

	public Suggest() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EditContext editContext = getEditContext(e);
		if (editContext == null) {
			return;
		}
		
		SuggestComboBox comboBox = (SuggestComboBox) e.getSource();
		
		String text = comboBox.getActionCommand();
		int start = comboBox.getSelectionStart();
		// The length is end minus start; for example, start 4 and end 9 replace 5 characters.
		int length = comboBox.getSelectionEnd() - start;
		
		WriteWordIterator.replaceWordAt(text, start, length, editContext, 0);
	}
}
