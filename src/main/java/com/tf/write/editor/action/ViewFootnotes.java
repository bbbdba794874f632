/*
 * Moves the caret between note text and the document. Inside a footnote or endnote it jumps to the
 * end of that note. Anywhere else it asks the page layout for a recommended footnote or endnote
 * offset near the caret, and lets the user choose in a dialog when both kinds exist. The action is
 * disabled in textbox stories and wherever the page layout has neither kind.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.ViewFootnotesDialog;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.StoryType;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * ViewFootnotes
 * 
 */
public class ViewFootnotes extends EditorAction {

	public ViewFootnotes() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		
		EditContext editContext = getEditContext(e);
		XMLDocument doc = editContext.getDocument();
		// -1 means there is no target; the caret moves only if a branch below sets a real offset.
		int offset = -1; 
		
		if (editContext.getStoryType() == StoryType.FOOTNOTE) {
			// 현재 각주의 끝으로 이동
			offset = doc.getElement(editContext.getCaretPosition(), XML$Tag.FOOTNOTE).getEndOffset()-1;
		} else if (editContext.getStoryType() == StoryType.ENDNOTE) {
			// 현재 미주의 끝으로 이동
			offset = doc.getElement(editContext.getCaretPosition(), XML$Tag.ENDNOTE).getEndOffset()-1;
		} else {		
			boolean bFootnote = editContext.getPageLayout().footnoteExist();
			boolean bEndnote = editContext.getPageLayout().endnoteExist();
			
			if (!bFootnote && !bEndnote)
				return ;
			
			// When only one kind exists, that kind is used without asking: footnotes only gives
			// true, endnotes only gives false.
			boolean bUseFootnote =  bFootnote;
			if(bFootnote && bEndnote) {
				// The dialog's answer picks the kind: true for footnotes, false for endnotes.
				bUseFootnote = ViewFootnotesDialog.open(getActionContext(e));
			}
				
			if (bUseFootnote)
				offset = editContext.getPageLayout().getRecommendedFootnoteOffset(editContext.getCaretPosition());
			else 
				offset = editContext.getPageLayout().getRecommendedEndnoteOffset(editContext.getCaretPosition());
		}
			
		// The caret is set only for a non-negative offset.
		if (offset > -1) {
			editContext.setCaretPosition(offset);
			editContext.setCaretPosition(offset);
		}
	}
	
	@Override
	public int getActionState(ActionContext context) {
		int flags = super.getActionState(context);
		if (!isEnabledState(flags)) {
			return 0;
		}

		EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();

		StoryType storyType = editContext.getStoryType();
		// Disabled in textbox stories, and wherever the page layout has no footnotes or endnotes.
		if (StoryType.TEXT_BOX.equals(storyType)) {
			return 0;
		} else {
			// The action is enabled only when the page layout has at least one footnote or
			// endnote.
			if (!editContext.getPageLayout().footnoteExist() && !editContext.getPageLayout().endnoteExist())
				return 0;
			return 1;
		}
	}
}
