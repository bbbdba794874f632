package com.tf.write.model;

/**
 * The colour of a kind of revision mark.
 */
public enum ColorValue {
  ByAuthor, Auto, Black, Blue, Green, Red, Yellow, Gray
}
