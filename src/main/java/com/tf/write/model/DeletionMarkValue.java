package com.tf.write.model;

/**
 * How deleted text is marked.
 */
public enum DeletionMarkValue {
  Hidden, ColorOnly, Strikethrough, Caret, Pound
}
