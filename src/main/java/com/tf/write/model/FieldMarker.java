package com.tf.write.model;

/**
 * The attribute of a field marker run: 0 begin, 1 separator, 2 end (w:fldChar).
 */
public class FieldMarker {

  private int type;

  /** Returns the marker type. */
  public int getType() {
    return type;
  }

  /** Sets the marker type. */
  public void setType(int type) {
    this.type = type;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FieldMarker && ((FieldMarker) o).type == type;
  }

  @Override
  public int hashCode() {
    return type;
  }
}
