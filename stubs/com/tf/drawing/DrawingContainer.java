package com.tf.drawing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the suite's shared drawing engine: the shapes of one part of a document (the
 * body, or the headers and footers).
 */
public class DrawingContainer implements IShapeList {

  private final List<DrawingShape> shapes = new ArrayList<>();

  /**
   * Appends a top-level shape.
   */
  public void add(DrawingShape shape) {
    shapes.add(shape);
  }

  /**
   * The container is its own shape list.
   */
  public IShapeList getShapeList() {
    return this;
  }

  @Override
  public int getShapeCount() {
    return shapes.size();
  }

  @Override
  public DrawingShape getShape(int index) {
    return shapes.get(index);
  }
}
