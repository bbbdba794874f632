/*
 * Works on the header or footer at the caret, changing whether it is linked to the previous
 * section. If the current section starts after the start of the caret's page, it replaces or
 * inserts an element of the current section, using the section found at the page start. Otherwise,
 * for any section that does not start at offset 0, it removes the page's own header, or its footer
 * when there is no header. The change is wrapped in beginEdit and endEdit, and the caret is then
 * collapsed onto the header or footer of the current page.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class LinkToPrevious extends EditorAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
        if(!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }
        EditContext caret = getEditContext(ae);
        if(caret.getStoryType().isHeaderOrFooter()) {
            XMLDocument xmlDoc = caret.getDocument();

            // beginEdit and endEdit bracket the structural change; endEdit is reached on every
            // path, including a failed remove.
            xmlDoc.beginEdit(caret.getSelectionStart());

            Element currentSection = caret.getPageLayout().getSectionElementOfCurrentPage();
            // The page number at the caret position gives the start offset of the current page.
            int currentPageStart = caret.getPageLayout().getPageStartOffset(caret.getPageLayout().getPageNumber(caret.getCaretPosition()));
            boolean isHdr = true;

            // A section start after the page start means the page begins in an earlier section;
            // for example, page start 100 with section start 140 takes this branch.
            if(currentSection.getStartOffset() > currentPageStart) {
                int si = currentSection.getElementCount();

                Element currentPage = xmlDoc.getElement(currentPageStart, XML$Tag.SECTION);
                int pi = currentPage.getElementCount();

                Element cp = currentPage.getElement(pi- 1);
                // If the last child of the current section is tagged HEADER, it is replaced;
                // otherwise an element is inserted. The si > 0 test keeps an empty section from
                // being indexed at -1.
                if(si > 0
                        && currentSection.getElement(si - 1).getAttributes().getAttribute(
                            ElementUtil.TAG, AttributeKey.ItselfOrFinal,
                            AttributeValue.False) == XML$Tag.HEADER) {
                    Element csec = currentSection.getElement(si - 1);
                    int np = cp.getElementIndex(currentPageStart);
                    xmlDoc.replaceElement(csec, cp, np, np, false, true, true);
                } else {
                    xmlDoc.insertElement(currentSection, currentPage, pi - 1, cp
                            .getElementIndex(currentPageStart), false, true, true);
                }
            }
            // remove this page's own header, or its footer when there is no header
            else if(currentSection.getStartOffset() > 0) {
                // The header is looked up first, with the footer as fallback. isHdr records which
                // was used so the caret lands in the matching area afterwards.
                Element currentPage = xmlDoc.getHeaderElement(currentPageStart);
                if (currentPage == null) {
                    currentPage = xmlDoc.getFooterElement(currentPageStart);
                    isHdr = false;
                }
                int stInx = currentPage.getStartOffset();
                int len = currentPage.getEndOffset()- currentPage.getStartOffset();
                try {
                    // A failed removal is logged, and the edit is still closed below.
                    xmlDoc.remove(stInx, len, true);
                } catch (DocumentException ex) {
                    Logger.error(DebugCategory.WRITE,
                        ex.getMessage(), ex);
                }
            }

            xmlDoc.endEdit();

            // The same offset is used for selection start and end, which collapses the selection
            // inside the header or footer area.
            int pos = 0;
            if(isHdr) {
                pos = caret.getPageLayout().getHeaderOffsetOfCurrentPage();
            } else {
                pos = caret.getPageLayout().getFooterOffsetOfCurrentPage();
            }
            caret.setSelectionStart(pos);
            caret.setSelectionEnd(pos);
        }
    }

    @Override
    public int getActionState(ActionContext context) {
        int result = super.getActionState(context);
        if(!isEnabledState(result)) {
            return 0;
        } else {
            // In the result, bit 1 enables the command, and bit 2 is added when the current
            // section starts after the selection start.
            result = 0;
            EditContext caret = context.getDocumentPane().getCurrentEditor().getEditor();

            XMLDocument xmlDoc = caret.getDocument();
            Element currentPage = xmlDoc.getHeaderFooterElement(caret.getSelectionStart());
            if(currentPage != null) {
                Element currentSection = caret.getPageLayout().getSectionElementOfCurrentPage();

                // This needs a header or footer at the selection, and a section that either does
                // not start at offset 0 or starts after the selection. A caret in a section
                // starting at offset 0 gives 0.
                if(currentSection.getStartOffset() > 0
                        || currentSection.getStartOffset() > caret.getSelectionStart()) {
                    if(currentSection.getStartOffset() > caret.getSelectionStart()) {
                        result = result | 2;
                    }
                    result = result | 1;
                }
            }
            return result;
        }
    }
}
