package com.tf.write.editor.ui.dlg;

import com.tf.write.model.Element;

/**
 * One piece of a table cell in the convert-to-text dialog: the text of a run or of a nested
 * table, its element, and for a nested table the grid of its own cells.
 */
class CellItem {

  private final String text;

  private final Element element;

  private final OptionCategory[][] grid;

  final ChangeToTextDialog owner;

  CellItem(ChangeToTextDialog owner, String text, Element element) {
    this(owner, text, element, null);
  }

  CellItem(ChangeToTextDialog owner, String text, Element element, OptionCategory[][] grid) {
    this.owner = owner;
    this.text = text;
    this.element = element;
    this.grid = grid;
  }

  public String getText() {
    return text;
  }

  public Element getElement() {
    return element;
  }

  /** Returns the cells of a nested table, or null. */
  public OptionCategory[][] getGrid() {
    return grid;
  }
}
