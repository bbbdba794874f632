package com.tf.write.model;

/**
 * The width of a table or cell, in twips.
 */
public class TableWidth {

  /** The width in twips. */
  public final int width;

  /** Creates a width in twips. */
  public TableWidth(int width) {
    this.width = width;
  }

  /** Returns the width in twips. */
  public int getWidth() {
    return width;
  }

  /** Returns the kind of the width: 1, a width in twips, the only kind the model stores. */
  public int getType() {
    return 1;
  }
}
