package com.tf.write.util;

/**
 * Character classes of the text.
 */
public final class CharUtil {

  private CharUtil() {
  }

  /**
   * @return true for white space, including the no-break and ideographic spaces
   */
  public static boolean isWhitespace(char c) {
    return Character.isWhitespace(c) || Character.isSpaceChar(c);
  }

  /**
   * @return true for a character that separates words: any but a letter, digit or mark
   */
  public static boolean isWordSeparator(char c) {
    return !Character.isLetterOrDigit(c) && Character.getType(c) != Character.NON_SPACING_MARK
        && Character.getType(c) != Character.COMBINING_SPACING_MARK;
  }
}
