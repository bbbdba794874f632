package com.tf.write.util;

/**
 * Splits a text at every occurrence of a delimiter string. Unlike StringTokenizer it keeps
 * empty tokens, e.g. "a,,b" with "," gives "a", "" and "b".
 */
public class TextTokenizer {

  private final String text;
  private final String delimiter;
  /** Start of the next token; past the end when no token is left. */
  private int pos;

  /**
   * Constructor
   * @param text the text to split
   * @param delimiter the delimiter, not empty
   */
  public TextTokenizer(String text, String delimiter) {
    this.text = text;
    this.delimiter = delimiter;
  }

  /**
   * @return true while a token is left
   */
  public boolean hasMoreElements() {
    return pos <= text.length();
  }

  /**
   * @return the next token
   */
  public String nextToken() {
    int end = text.indexOf(delimiter, pos);
    if (end < 0) {
      end = text.length();
    }
    String token = text.substring(pos, end);
    pos = end + delimiter.length();
    return token;
  }
}
