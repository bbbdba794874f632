package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.Element;

/**
 * The part of a paragraph or table that a selection covers, a row of text to convert to a table.
 */
public class RowRange {

  private final Element element;
  private int start;
  private final int end;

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

  public void setStart(int start) {
    this.start = start;
  }

  public int getEnd() {
    return end;
  }
}
