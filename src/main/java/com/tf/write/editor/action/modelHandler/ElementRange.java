package com.tf.write.editor.action.modelHandler;

/**
 * The fixed offsets of an element's span.
 * @see RangeFinder
 */
public class ElementRange implements TextRange {

  private final int start;
  private final int end;

  /** Constructor
   * @param start the start offset
   * @param end the end offset
   */
  public ElementRange(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  public int getLength() {
    return end - start;
  }
}
