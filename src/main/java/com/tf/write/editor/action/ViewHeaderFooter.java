package com.tf.write.editor.action;

import com.tf.write.model.XMLDocument;
import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * ViewHeaderFooter
 * 
 */
public class ViewHeaderFooter extends EditorAction {

	public ViewHeaderFooter() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		
		final EditContext editContext = getEditContext(e);
		
		// -1 from the page layout means the page has no header or footer: its section gets an
		// empty header to edit. A view without pages (normal view) has no section, so the caret is
		// unchanged.
		int offset = editContext.getPageLayout().getSwitchedOffsetByViewHeaderFooter();
		Element section = editContext.getPageLayout().getSectionElementOfCurrentPage();
		if (offset < 0 && section != null) {
			offset = editContext.getDocument().addHeadersOrFooters(new Element[] {section}, XML$Tag.HEADER)[0].getStartOffset();
		}
		if (offset > -1) {
			editContext.setCaretPosition(offset);
			editContext.setCaretPosition(offset);
		}
		
		// 포커스 요청은 invokeLater()로 미룬다.
		SwingUtilities.invokeLater(new FocusRequest(this, editContext));
	}
	
	@Override
	public int getActionState(ActionContext context) {
		int flags = super.getActionState(context);
		if (!isEnabledState(flags)) {
			return 0;
		}
		
		// Bit 1 is always set once the inherited state is enabled. Bit 2 is added when a header is
		// found at the caret, giving 3.
		flags = 1;
		
		EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
		XMLDocument doc = editContext.getDocument();
		if (doc.getHeaderElement(editContext.getCaretPosition()) != null) {
			flags |= 2;	
		}
		return flags;
	}

	/**
	 * Queued through invokeLater, so the focus request runs later on the event dispatch thread.
	 */
	static class FocusRequest
		implements Runnable
	{
		final EditContext editContext;
		final ViewHeaderFooter outer;
		
		FocusRequest(ViewHeaderFooter outer, EditContext editContext)
		{
			this.outer = outer;
			this.editContext = editContext;
		}
		
		public void run()
		{
			editContext.requestFocus();
		}
		
	}
}
