package com.tf.common.dlg;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The date and time formats offered by the date field dialogs, as field pictures such as
 * "dddd, MMMM d, yyyy" or "h:mm AM/PM".
 */
public final class FormatList {

  private FormatList() {
  }

  /**
   * Returns the full, long, medium and short date formats of the language, then its date and
   * time, its times, and ISO dates, each once.
   * @param language an ISO 639 code, e.g. "en" or "ko"
   */
  public static String[] getDateFormats(String language) {
    Locale locale = new Locale(language);
    Set<String> formats = new LinkedHashSet<>();
    for (int style : new int[] {DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM, DateFormat.SHORT})
      formats.add(toPicture(DateFormat.getDateInstance(style, locale)));
    formats.add(toPicture(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale)));
    formats.add(toPicture(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale)));
    formats.add(toPicture(DateFormat.getTimeInstance(DateFormat.SHORT, locale)));
    formats.add(toPicture(DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)));
    formats.add("yyyy-MM-dd");
    formats.add("HH:mm");
    formats.add("HH:mm:ss");
    return formats.toArray(new String[0]);
  }

  /**
   * Turns a Java date pattern into a field picture: weekdays become ddd/dddd, the era and time
   * zone are dropped, am/pm becomes AM/PM and a year of other than two letters becomes yyyy.
   */
  private static String toPicture(DateFormat format) {
    String pattern = ((SimpleDateFormat) format).toPattern();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pattern.length();) {
      char c = pattern.charAt(i);
      int end = i + 1;
      if (c == '\'') {
        end = pattern.indexOf('\'', i + 1) + 1;
        if (end == 0)
          end = pattern.length();
        sb.append(pattern, i, end);
        i = end;
        continue;
      }
      while (end < pattern.length() && pattern.charAt(end) == c)
        end++;
      int n = end - i;
      switch (c) {
        case 'E': sb.append(n >= 4 ? "dddd" : "ddd"); break;
        case 'a': sb.append("AM/PM"); break;
        case 'y': sb.append(n == 2 ? "yy" : "yyyy"); break;
        case 'L': sb.append("M".repeat(n)); break;
        case 'G': case 'z': case 'Z': case 'X': case 'v': case 'B': break;
        default: sb.append(pattern, i, end);
      }
      i = end;
    }
    return sb.toString().trim();
  }
}
