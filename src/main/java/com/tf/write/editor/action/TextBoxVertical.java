/*
 * Inserts a vertical textbox. It takes the controller's "TextBoxHorizontal" action, configures it,
 * and runs it with the edit context as the event source.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.TextBoxAction;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * TextBoxVertical
 */
public class TextBoxVertical extends EditorAction {

	public TextBoxVertical() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EditContext ctx = getEditContext(e);

		ActionRegistry actionRegistry = ctx.getController();
		Action action = actionRegistry.getAction("TextBoxHorizontal");
		ActionEvent actionEvent = new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "TextBoxInsertAction");
		// The caret's text is passed to configure along with the true flag and a fixed rectangle
		// at x 200, y 400, sized 600 by 800. The registered action must be a TextBoxAction.
		String selectedText = getActionContext(e).getCaretInfo().getText();
		((TextBoxAction) action).configure(true, selectedText, new Rectangle(200, 400, 600, 800));
		action.actionPerformed(actionEvent);
	}
}
