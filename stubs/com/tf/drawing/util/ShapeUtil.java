package com.tf.drawing.util;

/**
 * Stand-in for the suite's shared drawing engine: tests on shape type numbers.
 */
public final class ShapeUtil {

  /** The shape type of a picture frame in the drawing format. */
  private static final int PICTURE_FRAME = 75;

  private ShapeUtil() {
  }

  /**
   * Tells whether the shape type is a picture frame.
   */
  public static boolean isPictureType(int shapeType) {
    return shapeType == PICTURE_FRAME;
  }
}
