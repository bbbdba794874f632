package com.tf.write.model;

/**
 * How inserted text is marked.
 */
public enum InsertionMarkValue {
  None, ColorOnly, Bold, Italic, Underline, DoubleUnderline
}
