package com.tf.write.model;

import com.tf.write.model.field.ComplexField;

import java.awt.event.ActionEvent;

/**
 * Updates the fields at the caret or in the selection: each result is computed anew by the
 * field engine (ComplexField), page numbers from the editor's layout.
 */
public class FieldUpdateAction extends ActionRegistry.EditAction {

  private Object context;

  /** Sets the application context (or frame) that field dialogs and messages use. */
  public void setActionContext(Object context) {
    this.context = context;
  }

  /**
   * Updates the fields of the event source's selection.
   *
   * @param e the event, whose source is the editor
   * @param confirm whether the user is asked before results they edited are replaced
   */
  public void actionPerformed(ActionEvent e, boolean confirm) {
    actionPerformed(e);
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    ComplexField.updateFields(doc, ec.getSelectionStart(), ec.getSelectionEnd(), ec.getTextUI().getRootView(ec));
  }
}
