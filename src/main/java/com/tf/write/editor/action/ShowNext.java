/*
 * In a header or footer story, moves the caret to the next header/footer text offset from the page
 * layout, scrolls it into view and invalidates the text UI. Other stories and a negative offset do
 * nothing.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.EditorAction;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class ShowNext extends EditorAction {
	
	public void actionPerformed(ActionEvent e) {
		
		EditContext editContext = getEditContext(e);
		if (editContext.getStoryType().isHeaderOrFooter()) {
			int textPos = editContext.getPageLayout().getNextHeaderFooterOffset();
			if (textPos > -1) {
				editContext.setCaretPosition(textPos);
				editContext.setSelectionStart(textPos);				
				// If modelToView fails, the error is logged and the view doesn't scroll, but the
				// caret has already moved and invalidate still runs.
				try {
					Rectangle r = editContext.getTextUI().modelToView(editContext, textPos);
					editContext.scrollRectToVisible(r);
				} catch (DocumentException e1) {
					Logger.error(DebugCategory.WRITE, e1.getMessage(), e1);
				}					
				editContext.getTextUI().invalidate();
			}
		}
	}			
}
