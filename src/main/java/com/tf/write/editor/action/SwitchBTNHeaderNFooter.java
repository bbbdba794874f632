/*
 * Toggles the caret between the header and footer of the current page while a header or footer
 * story is being edited; any other story ignores the call. The page layout supplies the target
 * offset. The view is then scrolled to that offset and the text UI is invalidated so it repaints.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.XML$Tag;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * SwitchBTNHeaderNFooter
 * Moves the caret from the header of the current page to its footer if it has one, from the
 * footer to its header.
 * 
 */
public class SwitchBTNHeaderNFooter extends EditorAction {

	public SwitchBTNHeaderNFooter() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		EditContext editContext = getEditContext(e);
		
		if(!editContext.getStoryType().isHeaderOrFooter())
			return;
		
		XMLDocument doc = editContext.getDocument();
		
		int curPageIdx = editContext.getPageLayout().getPageNumber(editContext.getCaretPosition());
		int newOff = 0;
		// The caret goes to the footer only when the document has a footer at the caret and the
		// caret is not already inside a FOOTER element. If the caret is in the footer, or no
		// footer exists, it goes to the header.
		if(doc.getFooterElement(editContext.getCaretPosition()) != null
				&& doc.getElement(editContext.getCaretPosition(), XML$Tag.FOOTER) == null) {
			newOff = editContext.getPageLayout().getFooterOffsetOfCurrentPage();		
			
		}else{
			newOff = editContext.getPageLayout().getHeaderOffsetOfCurrentPage();
		}
		editContext.setCaretPosition(newOff);
		editContext.setCaretPosition(newOff);
		
			
		try {
			// modelToView may throw DocumentException. The exception is logged, the caret move
			// still stands, and the invalidate below still runs.
			editContext.scrollRectToVisible(editContext.getPageLayout().modelToView(editContext, newOff));
		} catch (DocumentException ex) {
			Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
		}
		editContext.getTextUI().invalidate();
	}
}
