package com.tf.write.model;

/**
 * How text with a formatting change is marked.
 */
public enum FormattingMarkValue {
  None, Bold, ColorOnly, DoubleUnderline, Italic, Strikethrough, Underline
}
