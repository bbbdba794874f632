package com.tf.write.model;

import com.tf.write.model.field.FieldInfo;

/**
 * Inserts a WordprocessingML fragment (see {@link XMLDocument#insertFragment(int, byte[])}) at
 * a set offset, or at the caret, and puts the caret after it.
 */
public class FragmentInsertAction extends ActionRegistry.EditAction {

  private byte[] fragment;
  private int offset = -1;
  private FieldInfo fieldInfo;

  /** Sets the UTF-8 fragment to insert. */
  public void setFragment(byte[] fragment) {
    this.fragment = fragment;
  }

  /** Sets the offset to insert at; a negative one means the caret. */
  public void setInsertOffset(int offset) {
    this.offset = offset;
  }

  /** Sets the record of the inserted range. */
  public void setFieldInfo(FieldInfo fieldInfo) {
    this.fieldInfo = fieldInfo;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    int at = offset >= 0 ? offset : ec.getCaretPosition();
    int end = doc.insertFragment(at, fragment);
    if (fieldInfo != null) {
      fieldInfo.setRange(at, end);
    }
    ec.setCaretPosition(end);
  }
}
