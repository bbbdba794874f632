package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.Element;

/**
 * The part of a paragraph or table that a selection covers, a row of text to convert to a table.
 */
public class RowRange {

  private final Element element;
  private int start;
  private int end;

  /**
   * Constructor
   * @param element the paragraph or table
   * @param start the first offset covered
   * @param end the offset after the last one covered
   */
  public RowRange(Element element, int start, int end) {
    this.element = element;
    this.start = start;
    this.end = end;
  }

  public Element getElement() {
    return element;
  }

  public int getStart() {
    return start;
  }

  /**
   * Moves the range with its element after edits before it. The dialog passes the element's
   * start less the range's start, which is how far the element has moved (a range starts at its
   * element).
   */
  public void setStart(int shift) {
    start += shift;
    end += shift;
  }

  public int getEnd() {
    return end;
  }
}
