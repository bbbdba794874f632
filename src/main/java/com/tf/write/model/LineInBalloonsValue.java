package com.tf.write.model;

/**
 * The colour of the bar marking changed lines.
 */
public enum LineInBalloonsValue {
  Auto, ByAuthor, Black, Blue, Green, Red
}
