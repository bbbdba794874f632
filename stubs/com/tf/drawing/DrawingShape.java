package com.tf.drawing;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * Stand-in for the suite's shared drawing engine: one shape of a document, with its type (the
 * drawing format's shape type number), id, bounds, fill and, for a picture, its image.
 */
public class DrawingShape {

  private final int shapeId;
  private final int shapeType;
  private final Rectangle bounds;
  private final Image image;
  private final FillFormat fillFormat = new FillFormat();

  /**
   * Creates a shape; image is null for a shape that is not a picture.
   */
  public DrawingShape(int shapeId, int shapeType, Rectangle bounds, Image image) {
    this.shapeId = shapeId;
    this.shapeType = shapeType;
    this.bounds = bounds;
    this.image = image;
  }

  public int getShapeId() {
    return shapeId;
  }

  public int getShapeType() {
    return shapeType;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public Image getImage() {
    return image;
  }

  public FillFormat getFillFormat() {
    return fillFormat;
  }

  /** The type and id, e.g. "shape 75 #0". */
  @Override
  public String toString() {
    return "shape " + shapeType + " #" + shapeId;
  }
}
