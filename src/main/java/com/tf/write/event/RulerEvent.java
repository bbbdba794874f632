package com.tf.write.event;

/**
 * A change made on a ruler. Lengths are in twips.
 */
public class RulerEvent {

  private final Object source;
  private final int value;
  private final int position;
  private final int offset;
  private final int width;

  /**
   * Constructor
   * @param source what changed: the new margin or indent (Integer), the tab stop (TabStop) or
   *     the dragged column; null when nothing did
   * @param value the tab alignment, or the table width type of a column drag end
   * @param position the ruler position of the change, e.g. a tab stop's old position
   * @param offset the position of a resized column
   * @param width the new width of a resized column
   */
  public RulerEvent(Object source, int value, int position, int offset, int width) {
    this.source = source;
    this.value = value;
    this.position = position;
    this.offset = offset;
    this.width = width;
  }

  public Object getSource() {
    return source;
  }

  public int getValue() {
    return value;
  }

  public int getPosition() {
    return position;
  }

  public int getOffset() {
    return offset;
  }

  public int getWidth() {
    return width;
  }
}
