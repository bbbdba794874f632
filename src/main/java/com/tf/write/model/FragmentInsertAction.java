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
  private int insertIndex = 1;
  private boolean useInsertIndex;

  /** Sets the UTF-8 fragment to insert. */
  public void setFragment(byte[] fragment) {
    this.fragment = fragment;
  }

  /** Sets the offset to insert at; a negative one means the caret. */
  public void setInsertOffset(int offset) {
    this.offset = offset;
  }

  /**
   * Sets how many levels above the run at the offset the blocks go before (1 the paragraph, see
   * {@link XMLDocument#insertFragment(int, byte[], int)}).
   */
  public void setInsertIndex(int index) {
    this.insertIndex = index;
  }

  /** Sets whether the insert index is used. */
  public void setUseInsertIndex(boolean use) {
    this.useInsertIndex = use;
  }

  /** Returns how many levels above the run at an offset the innermost element of a tag is, less one. */
  public int getElementIndex(XMLDocument doc, int offset, XML$Tag tag) {
    int index = -1;
    for (Element e = doc.getCharacterElement(offset); e != null && e.getTag() != tag; e = e.parent) {
      index++;
    }
    return index;
  }

  /** Sets the record of the inserted range. */
  public void setFieldInfo(FieldInfo fieldInfo) {
    this.fieldInfo = fieldInfo;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    int at = offset >= 0 ? offset : ec.getCaretPosition();
    int end = doc.insertFragment(at, fragment, useInsertIndex ? insertIndex : 1);
    if (fieldInfo != null) {
      fieldInfo.setRange(at, end);
    }
    ec.setCaretPosition(end);
  }
}
