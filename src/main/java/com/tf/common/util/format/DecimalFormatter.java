package com.tf.common.util.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Writes numbers with a java.text.DecimalFormat pattern such as "#0.#". The decimal point is
 * always ".", so the text parses back with Double.parseDouble in any locale.
 */
public class DecimalFormatter {

  private final DecimalFormat format;

  /**
   * @param pattern a DecimalFormat pattern
   * @throws FormatException if the pattern is invalid
   */
  public DecimalFormatter(String pattern) {
    try {
      format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
    } catch (IllegalArgumentException e) {
      throw new FormatException("Invalid number pattern: " + pattern);
    }
  }

  /**
   * Returns the number written with the pattern, e.g. 12.0 as "12" and 10.5 as "10.5" for "#0.#".
   *
   * @throws FormatException if the number is not finite
   */
  public String format(double number) {
    if (Double.isNaN(number) || Double.isInfinite(number)) {
      throw new FormatException("Not a finite number: " + number);
    }
    return format.format(number);
  }
}
