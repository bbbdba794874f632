package com.tf.write.model;

/**
 * The paper orientation when a document with balloons is printed.
 */
public enum PaperSizeValue {
  Auto, Preserve, ForceLandscape
}
