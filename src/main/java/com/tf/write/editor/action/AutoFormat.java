/*
 * Runs automatic formatting over the selected ranges of the main document after the user confirms
 * a dialog. Two formatters are applied in turn, a general one and one for trailing quotations,
 * both inside one document edit.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.action.autoformat.DocumentAutoFormatter;
import com.tf.write.editor.action.autoformat.DocumentTailQuotationAutoFormatter;
import com.tf.write.editor.ui.dlg.AutoFormatDialog;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.StoryType;
import com.tf.write.model.TextRange;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class AutoFormat extends EditorAction {
	
	public AutoFormat() {
	}

	/**
	 * @see com.tf.write.EditorAction#getActionState(com.tf.write.ActionContext)
	 */
	public int getActionState(ActionContext context) {
		if (!isEnabledState(super.getActionState(context))) {
			return 0;
		}

		// Only the main document story enables the action; headers, footers, text boxes and other
		// stories return 0.
		StoryType storyType = context.getDocumentPane().getCurrentEditor().getEditor().getStoryType();
		if(!StoryType.MAIN_DOCUMENT.equals(storyType)) {
			return 0;
		}
		return 1;
	}

	public void actionPerformed(ActionEvent e) {
		ActionContext context = getActionContext(e);
		if (!isEnabledState(getActionState(context))) {
			return;
		}
		AutoFormatDialog dialog = new AutoFormatDialog(context);
		
		// 1 means the dialog was confirmed
		if(dialog.showModal() == 1){
			EditContext editContext = getEditContext(e);
			XMLDocument doc = editContext.getDocument();
			// The selection is read once, and the same ranges are handed to both formatters.
			TextRange [] ranges = editContext.getSelectedRanges();
			
			// The edit group opens before either formatter runs, so both formats undo as one
			// with the endEdit below.
			doc.beginEdit(editContext.getCaretPosition());
			DocumentAutoFormatter formatter = new DocumentAutoFormatter(false);
			formatter.addDefaultRules();
			formatter.formatDocument(doc, ranges);
			// The tail-quotation formatter runs second, on the document as the first formatter
			// left it.
			DocumentTailQuotationAutoFormatter tailFormatter = new DocumentTailQuotationAutoFormatter(false);
			tailFormatter.addDefaultRules();
			tailFormatter.formatDocument(doc, ranges);
			doc.endEdit();
			
			// Hands the event on to the base class only after the edit group is closed.
			super.actionPerformed(e);
		}
	}

}
