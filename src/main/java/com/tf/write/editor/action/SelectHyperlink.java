/*
 * Selects the text span of the one hyperlink found in the caret information. getActionState
 * enables the action only in an editable, unprotected context where exactly one hyperlink is
 * counted. actionPerformed checks that state again, then selects from the first hyperlink's
 * position to its end offset. A warning is logged if there is no first hyperlink.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.DocumentController;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;

import java.awt.event.ActionEvent;

/**
 * Hyperlink의 모든 문서 내용을 선택한다.
 */
public class SelectHyperlink extends EditorAction {

	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		
		ActionContext cntx = getActionContext(e);
		
		// 인식된 첫번째 Hyperlink 발견 
		ComplexField firstHyperlink = cntx.getCaretInfo().getHyperlinks().getFirstHyperlink();
		
		if (firstHyperlink != null) {
			// 발견된 첫번째 Hyperlink 선택
			EditContext editContext = cntx.getDocumentPane().getCurrentEditor().getEditor();
			// The selection runs from the field's start position to its end offset, so the whole
			// field is covered.
			editContext.select(firstHyperlink.getPosition(), firstHyperlink.getEndOffset());			
		} else {
			Logger.warn(DebugCategory.WRITE, "[SelectHyperlink].actionPerformed() - could not find a firstHyperlink.");
		}
	}

	public int getActionState(ActionContext cntx) {
		// Enable/Disable action
		if (!isEnabledState(super.getActionState(cntx))) {
			return 0;
		}
		
		// 현재 커서의 위치에 Hyperlink가 있는지 검사
		EditContext editContext = cntx.getDocumentPane().getCurrentEditor().getEditor();
        XMLDocument document = editContext.getDocument();
        
        // This looks up a HYPERLINK element at the caret. isHyperlink is true only when that
        // element's type is 7, and then the action is disabled.
        Element containerElem = document.getElement(editContext.getCaretPosition(), XML.Tag.HYPERLINK);
        boolean isHyperlink = (containerElem != null && ElementUtil.getElementType(containerElem.getAttributes()) == 7);

		// Selection types 9 and 10 disable the action, as does type 7 in the check below.
		boolean excludedKind = editContext.getSelectionType() == 9 || editContext.getSelectionType() == 10;

		// read-only, style kind 7 and protected regions are excluded.
		// Hyperlink가 하나이어야 한다.
		if (!excludedKind && !isHyperlink && !editContext.getController().isReadOnly()
				&& editContext.getSelectionType() != 7
				&& !editContext.getController().isProtected()
				&& cntx.getCaretInfo().getHyperlinks().getHyperlinkCount() == 1) {
			// Every condition must hold. For example, caret information reporting two hyperlinks
			// gives 0 even in an editable, unprotected story.
			return 1;
		}
		
		return 0;
	}

}
