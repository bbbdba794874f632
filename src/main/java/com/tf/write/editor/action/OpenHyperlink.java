/*
 * Opens a hyperlink at the caret when getActionState allows it. The state reads the current
 * editor's document, caret position, selection type and controller. The open path takes the first
 * hyperlink from the caret info and passes it to HyperlinkUtil.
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
import com.tf.write.model.HyperlinkUtil;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.HyperlinkField;

import java.awt.event.ActionEvent;

/**
 * Opens the first hyperlink of the current selection.
 */
public class OpenHyperlink extends EditorAction {

  @Override
  public void actionPerformed(ActionEvent ae) {
    // Recomputes the state instead of trusting the enabled flag, so calling the action directly
    // still obeys every rule in getActionState.
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }
    final ActionContext context = getActionContext(ae);
    ComplexField firstHyperlink = context.getCaretInfo().getHyperlinks().getFirstHyperlink();
    if (firstHyperlink != null) {
      // The cast assumes the first hyperlink is a HyperlinkField; any other ComplexField type
      // would throw ClassCastException here.
      HyperlinkUtil.open(context, (HyperlinkField) firstHyperlink);
    }else {
    	Logger.error(DebugCategory.WRITE, "[OpenHyperlink].actionPerformed() - could not find a firstHyperlink.");
    }

  }

  @Override
  public int getActionState(ActionContext context) {

    // A disabled state from the base class wins, and the checks below can only narrow it.
    if (!isEnabledState(super.getActionState(context))) {
      return 0;
    }

    EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();

    XMLDocument doc = editContext.getDocument();
    Element el = doc.getElement(editContext.getCaretPosition(), XML$Tag.HYPERLINK);

    // Only an element of type 7 at the caret counts; no HYPERLINK element at that position counts
    // as outside.
    boolean isInHyperlink = el != null && ElementUtil.getElementType(el.getAttributes()) == 7;

    boolean isInFootnote = editContext.getSelectionType() == 9
        || editContext.getSelectionType() == 10;

    // The result is 1 only when all of these hold: selection type is not 9, 10 or 7, the caret is
    // not in that type-7 element, the controller is not read-only, the document is not protected,
    // and the caret info holds exactly one hyperlink, so a count of 0 or 2 gives 0.
    if (!isInFootnote && !isInHyperlink) {
      if (!editContext.getController().isReadOnly() && editContext.getSelectionType() != 7
          && !((DocumentController) editContext.getController()).isProtected()) {

        if (context.getCaretInfo().getHyperlinks().getHyperlinkCount() == 1) {
          return 1;
        }
      }
    }
    return 0;
  }
}
