package com.tf.write.model;

/**
 * Splits a table before the row at a set offset, or at the caret.
 */
public class SplitTableAction extends ActionRegistry.EditAction {

  private int offset = -1;

  /** Sets the offset of the row the second table starts with; a negative one means the caret. */
  public void setTablePosition(int offset) {
    this.offset = offset;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    InsertColumnUtil.splitTable(doc, offset >= 0 ? offset : ec.getCaretPosition());
    offset = -1;
  }
}
