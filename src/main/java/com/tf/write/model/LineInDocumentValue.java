package com.tf.write.model;

/**
 * Where the bar marking changed lines is drawn.
 */
public enum LineInDocumentValue {
  None, LeftBorder, RightBorder, OutsideBorder
}
