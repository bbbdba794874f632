package com.tf.write.model;

/**
 * Inserts an empty picture at a set offset, or at the caret.
 */
public class InsertBlankImageAction extends ActionRegistry.EditAction {

  private int offset = -1;

  /** Sets the offset to insert at; a negative one means the caret. */
  public void setInsertOffset(int offset) {
    this.offset = offset;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    doc.insertString(offset >= 0 ? offset : ec.getCaretPosition(), "\ufffc", ActionRegistry.attributes("#xml", "<w:pict></w:pict>"));
  }
}
