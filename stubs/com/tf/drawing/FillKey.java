package com.tf.drawing;

/**
 * Stand-in for the suite's shared drawing engine: the keys of a shape's fill properties.
 */
public enum FillKey {
  /** The fill's transparency. */
  TRANSPARENCY
}
