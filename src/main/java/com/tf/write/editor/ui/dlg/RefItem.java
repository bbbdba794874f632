package com.tf.write.editor.ui.dlg;

/**
 * An entry of the cross-reference list: the text shown and the range of the item it refers to.
 */
class RefItem {

  final String text;

  public int start;

  public int end;

  RefItem(String text, int start, int end) {
    this.text = text;
    this.start = start;
    this.end = end;
  }

  @Override
  public String toString() {
    return text;
  }
}
