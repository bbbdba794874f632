package com.tf.write;

/**
 * The standard font sizes.
 */
public final class FontSizes {

  /** The standard sizes in points, ascending: font size lists and font grow/shrink steps. */
  public static final int[] SIZES = {8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};

  private FontSizes() {
  }
}
