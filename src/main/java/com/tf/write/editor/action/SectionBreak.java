/*
 * Inserts a section break at the caret by handing breakType to the controller's "SectionBreak"
 * command. The call sits between beginEdit at the caret and endEdit on the document. There is no
 * enabled-state check.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.SectionBreakCommand;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SectionBreak extends EditorAction {

	/**
	 * Defaults to 2. It is set on the command and also sent as the event's command text.
	 */
	int breakType = 2;

	public void setBreakType(int value) {
		breakType = value;
	}

	public int getBreakType() {
		return breakType;
	}

	public void actionPerformed(ActionEvent e) {

		EditContext editContext = getEditContext(e);
		ActionRegistry registry = editContext.getController();
		XMLDocument document = editContext.getDocument();
		document.beginEdit(editContext.getCaretPosition());
		Action action = registry.getAction("SectionBreak");
		((SectionBreakCommand)action).setBreakType(getBreakType());
		// The type reaches the command twice: through setBreakType and as the command string, for
		// example "2".
		action.actionPerformed(new ActionEvent(editContext, 1001, ""+breakType));
		document.endEdit();
	}
}
