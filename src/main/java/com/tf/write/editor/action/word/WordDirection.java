package com.tf.write.editor.action.word;

/**
 * The direction in which a {@link RangeSearcher} walks the document.
 */
public enum WordDirection {
  Forward, Backward
}
