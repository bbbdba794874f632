package com.tf.write.model.util;

/**
 * An entry of a field format list: the keyword written after a format switch (e.g. "roman"),
 * the text shown for it, the page number format it stands for (w:pgNumType@w:fmt) and the range
 * of numbers it can show.
 */
public class FormatItem {

  private final String name;
  private final String display;
  private final String format;
  private final int minimum;
  private final int maximum;

  /**
   * @param name the switch keyword ("" for no format)
   * @param display the text shown in lists
   * @param format the page number format, or null
   * @param minimum the smallest number shown
   * @param maximum the largest number shown
   */
  public FormatItem(String name, String display, String format, int minimum, int maximum) {
    this.name = name;
    this.display = display;
    this.format = format;
    this.minimum = minimum;
    this.maximum = maximum;
  }

  /** Returns the switch keyword, e.g. "Upper" or "ROMAN". */
  public String getName() {
    return name;
  }

  /** Returns the page number format name, e.g. "upper-roman", or null. */
  public String getFormat() {
    return format;
  }

  /** Returns the smallest number the format shows. */
  public int getMinimum() {
    return minimum;
  }

  /** Returns the largest number the format shows. */
  public int getMaximum() {
    return maximum;
  }

  @Override
  public String toString() {
    return display;
  }
}
