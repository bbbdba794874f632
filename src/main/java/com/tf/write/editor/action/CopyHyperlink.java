/*
 * Copies the single hyperlink under the caret by selecting its span and running the registered
 * Copy action. The action is disabled for table selections, hyperlink elements of type 7,
 * read-only or protected documents, selection type 7, and whenever the caret does not have exactly
 * one hyperlink.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.DocumentController;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class CopyHyperlink extends EditorAction {
	/**
	 * @see com.tf.write.EditorAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}

		ActionContext context = getActionContext(e);
		ComplexField hyperlink = context.getCaretInfo().getHyperlinks().getFirstHyperlink();
		if (hyperlink != null) {
			EditContext controller = context.getDocumentPane().getCurrentEditor().getEditor();
			// The old selection is saved so a bare caret can be put back after copying.
			int startOffset = controller.getSelectionStart();
			int endOffset = controller.getSelectionEnd();
			// Selects the hyperlink from its position to its end offset before Copy runs.
			controller.select(hyperlink.getPosition(), hyperlink.getEndOffset());
			EditorAction copy = (EditorAction) context.getActions().get("Copy");
			copy.actionPerformed(new ActionEvent(controller, ActionEvent.ACTION_PERFORMED, "Copy"));
			// Only a bare caret is restored; if text was selected before, the hyperlink stays
			// selected afterward.
			if (startOffset == endOffset)
				controller.setCaretPosition(startOffset);
		} else {
			// getActionState requires exactly one hyperlink, so reaching here only logs a debug
			// message.
			Logger.debug(DebugCategory.WRITE, "[CopyHyperlink] impossible status. - no have a firstHyperlink");
		}
	}

	/**
	 * @see com.tf.write.EditorAction#getActionState(com.tf.write.ActionContext)
	 */
	public int getActionState(ActionContext context) {
		if (!isEnabledState(super.getActionState(context))) {
			return 0;
		}

		EditContext controller = context.getDocumentPane().getCurrentEditor().getEditor();
		boolean isField = false;

		Element elem = controller.getDocument().getElement(controller.getSelectionStart(), XML.Tag.HYPERLINK);
		if (elem != null && ElementUtil.getElementType(elem.getAttributes()) == 7) {
			isField = true;
		}
		boolean isTable = (controller.getSelectionType() == 9)
				|| (controller.getSelectionType() == 10);

		if (isTable || isField || controller.getController().isReadOnly()
				|| controller.getSelectionType() == 7
				|| controller.getController().isProtected())
			return 0;

		// Zero or several hyperlinks at the caret disable the action.
		if (context.getCaretInfo().getHyperlinks().getHyperlinkCount() != 1)
			return 0;

		return 1;
	}
}
