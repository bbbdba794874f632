package com.tf.write.model.util;

/**
 * A word of a document: where it starts, its length and its text.
 */
public class WordRange {

  private final int start;
  private final String text;

  /** Creates the range of a word at an offset. */
  public WordRange(int start, String text) {
    this.start = start;
    this.text = text;
  }

  /** Returns the offset of the word. */
  public int getStart() {
    return start;
  }

  /** Returns the length of the word. */
  public int getLength() {
    return text.length();
  }

  /** Returns the word. */
  public String getText() {
    return text;
  }
}
