package com.tf.drawing;

/**
 * Stand-in for the suite's shared drawing engine: an ordered list of top-level shapes.
 */
public interface IShapeList {

  int getShapeCount();

  DrawingShape getShape(int index);
}
