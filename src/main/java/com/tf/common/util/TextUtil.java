package com.tf.common.util;

import java.util.regex.Pattern;

/**
 * Tests on text.
 */
public final class TextUtil {

  private static final Pattern PERCENT_ESCAPE = Pattern.compile("%[0-9A-Fa-f]{2}");

  private TextUtil() {
  }

  /** Returns true when the text holds a percent escape such as %20, as URL-encoded text does. */
  public static boolean isUrlEncoded(String text) {
    return PERCENT_ESCAPE.matcher(text).find();
  }
}
