package com.tf.write.model;

/**
 * Where the paragraph at the caret sits: the index of its text column on the page and the
 * page's left and top edges in the document view, in twips at 100 %.
 */
public class ParagraphPosition {

  /** The text column, 0 for the first. */
  public int rangeIndex;
  /** The left edge of the page. */
  public int x;
  /** The top edge of the page. */
  public int y;

  /**
   * Creates a position.
   */
  public ParagraphPosition(int rangeIndex, int x, int y) {
    this.rangeIndex = rangeIndex;
    this.x = x;
    this.y = y;
  }
}
