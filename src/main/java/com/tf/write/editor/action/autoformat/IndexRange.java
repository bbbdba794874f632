package com.tf.write.editor.action.autoformat;

/**
 * A range held as a start and a length.
 */
public class IndexRange implements Range {

  private final int start;
  private final int length;

  /** Constructor
   * @param start the start
   * @param length the length
   */
  public IndexRange(int start, int length) {
    this.start = start;
    this.length = length;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return start + length;
  }

  public int getLength() {
    return length;
  }
}
