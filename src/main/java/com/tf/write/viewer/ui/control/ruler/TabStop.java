package com.tf.write.viewer.ui.control.ruler;

/**
 * A tab stop of a paragraph. Positions are in twips from the start of the text column.
 * Alignments are 0 left, 1 center, 2 right, 3 decimal, 4 bar, 5 list number, 6 clear (a stop
 * that removes an inherited one). Type 0 is a stop set on the paragraph itself; any other type is
 * one the paragraph only shows, e.g. inherited from its style.
 */
public class TabStop {

  private int type;
  private int alignment;
  private int position;

  /**
   * Constructor: a left stop at 0.
   */
  public TabStop() {
  }

  /**
   * Constructor: a stop set on the paragraph.
   * @param alignment the alignment
   * @param position the position in twips
   */
  public TabStop(int alignment, int position) {
    this.alignment = alignment;
    this.position = position;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getAlignment() {
    return alignment;
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * @return a stop with the same type, alignment and position
   */
  public TabStop copy() {
    TabStop copy = new TabStop(alignment, position);
    copy.type = type;
    return copy;
  }
}
