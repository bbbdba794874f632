package com.tf.drawing;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the suite's shared drawing engine: a shape made of child shapes. Its own shape
 * type is 0.
 */
public class GroupShape extends DrawingShape {

  private final List<DrawingShape> children = new ArrayList<>();

  public GroupShape(int shapeId, Rectangle bounds) {
    super(shapeId, 0, bounds, null);
  }

  /**
   * Appends a child shape.
   */
  public void add(DrawingShape child) {
    children.add(child);
  }

  public int getChildCount() {
    return children.size();
  }

  public DrawingShape getChild(int index) {
    return children.get(index);
  }
}
