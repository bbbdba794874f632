package com.tf.write.model;

/**
 * The characters that may not start, or not end, a line.
 */
public class LineBreakRule {

  private final String chars;

  /**
   * Constructor
   * @param chars the characters
   */
  public LineBreakRule(String chars) {
    this.chars = chars;
  }

  /** @return the characters */
  public String getLineEndChars() {
    return chars;
  }
}
