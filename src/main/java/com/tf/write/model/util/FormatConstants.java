package com.tf.write.model.util;

import com.tf.write.model.field.FieldFormatter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The format switches the field dialogs offer: the \* case formats and the \* number formats.
 */
public final class FormatConstants {

  /** No case format. */
  public static final FormatItem FORMAT_NONE = new FormatItem("", "(none)", null, 0, 0);
  public static final FormatItem FORMAT_UPPER = new FormatItem("Upper", "Uppercase", null, 0, 0);
  public static final FormatItem FORMAT_LOWER = new FormatItem("Lower", "Lowercase", null, 0, 0);
  public static final FormatItem FORMAT_FIRST_CAP = new FormatItem("FirstCap", "First capital", null, 0, 0);
  public static final FormatItem FORMAT_CAPS = new FormatItem("Caps", "Title case", null, 0, 0);
  public static final FormatItem FORMAT_MERGE = new FormatItem("MERGEFORMAT", "Preserve formatting", null, 0, 0);
  public static final FormatItem FORMAT_CHAR = new FormatItem("CHARFORMAT", "Format of first character", null, 0, 0);

  private static final FormatItem[] FORMATS = {
      new FormatItem("Arabic", "1, 2, 3, ...", "decimal", 0, Integer.MAX_VALUE),
      new FormatItem("ALPHABETIC", "A, B, C, ...", "upper-letter", 1, 780),
      new FormatItem("alphabetic", "a, b, c, ...", "lower-letter", 1, 780),
      new FormatItem("ROMAN", "I, II, III, ...", "upper-roman", 1, 32767),
      new FormatItem("roman", "i, ii, iii, ...", "lower-roman", 1, 32767),
      new FormatItem("Ordinal", "1st, 2nd, 3rd, ...", "ordinal", 0, Integer.MAX_VALUE),
      new FormatItem("CardText", "One, Two, Three, ...", "cardinal-text", 0, 999999),
      new FormatItem("OrdText", "First, Second, Third, ...", "ordinal-text", 0, 999999),
      new FormatItem("Hex", "hex ...", "hex", 0, Integer.MAX_VALUE),
      new FormatItem("DollarText", "Dollar Text", null, 0, 999999)};

  private FormatConstants() {
  }

  /** Returns the number formats. */
  public static FormatItem[] getFormats() {
    return FORMATS.clone();
  }

  /** Returns the number format with a switch keyword or a page number format name, or null. */
  public static FormatItem getFormatItem(String name) {
    for (FormatItem f : FORMATS) {
      if (f.getName().equals(name) || name.equals(f.getFormat())) {
        return f;
      }
    }
    return null;
  }

  /** Writes a number's text in the format of a switch keyword, e.g. ("ROMAN", "4") as "IV". */
  public static String format(String name, String value) {
    return FieldFormatter.formatGeneral(value, name);
  }

  /**
   * Writes a date with a date picture.
   *
   * @param picture the \@ picture, e.g. "MMMM d, yyyy"
   * @param date the date as {@link Date#toString()} writes it
   * @param locales the locales of the document, the first one used
   * @param lcid the language id (unused: the locale decides)
   */
  public static String formatDate(String picture, String date, Locale[] locales, int lcid) {
    try {
      Date d = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date);
      return FieldFormatter.formatDate(d, picture, locales != null && locales.length > 0 ? locales[0] : Locale.getDefault());
    } catch (java.text.ParseException e) {
      throw new com.tf.common.util.format.FormatException(e.getMessage());
    }
  }
}
