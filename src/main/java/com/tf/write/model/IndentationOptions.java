package com.tf.write.model;

/**
 * The indentation options of a document: whether punctuation may hang into the margin at the
 * ends of lines (hanging indentation).
 */
public class IndentationOptions {

  private boolean hangingIndentation = true;

  /** Returns whether punctuation may hang into the margin. */
  public boolean isHangingIndentation() {
    return hangingIndentation;
  }

  /** Sets whether punctuation may hang into the margin. */
  public void setHangingIndentation(boolean on) {
    hangingIndentation = on;
  }
}
