package com.tf.write.model.view5.format;

import com.tf.drawing.DrawingShape;
import com.tf.drawing.GroupShape;

/**
 * Tells how a drawing shape takes part in the layout of the text.
 */
public final class ShapeFormatter {

  /** The shape has a place of its own on the page instead of sitting in a line of text. */
  public static final int FLOATING = 1;
  /** The shape groups other shapes. */
  public static final int GROUP = 2;

  private ShapeFormatter() {
  }

  /**
   * Returns the layout flags of a shape: {@link #FLOATING} when its bounds place it (an inline
   * shape is placed by its line, at 0, 0), {@link #GROUP} for a group; 0 for an inline shape or
   * none.
   */
  public static int getFormatFlags(DrawingShape shape) {
    if (shape == null) {
      return 0;
    }
    java.awt.Rectangle b = shape.getBounds();
    return (b != null && (b.x != 0 || b.y != 0) ? FLOATING : 0) | (shape instanceof GroupShape ? GROUP : 0);
  }

  /**
   * Returns a short description of a shape for the log: its kind and layout flags, e.g.
   * "picture (inline".
   */
  public static String format(DrawingShape shape) {
    int flags = getFormatFlags(shape);
    String kind = shape instanceof GroupShape ? "group" : shape.getImage() != null ? "picture" : "shape";
    return kind + " (" + ((flags & FLOATING) != 0 ? "floating" : "inline");
  }
}
