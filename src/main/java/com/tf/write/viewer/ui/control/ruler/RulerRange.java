package com.tf.write.viewer.ui.control.ruler;

/**
 * A text column on a ruler: where it starts from the page edge and how wide it is, in twips.
 */
public class RulerRange {

  private final int start;
  private final int width;

  /**
   * Constructor
   * @param start the start from the page edge in twips
   * @param width the width in twips
   */
  public RulerRange(int start, int width) {
    this.start = start;
    this.width = width;
  }

  public int getStart() {
    return start;
  }

  public int getWidth() {
    return width;
  }
}
