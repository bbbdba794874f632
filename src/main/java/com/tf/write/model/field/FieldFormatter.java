package com.tf.write.model.field;

import com.tf.write.model.ListUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes field results in the formats of the field switches: the general formats of \* (case
 * and number words), the numeric pictures of \# and the date pictures of \@.
 */
public final class FieldFormatter {

  private static final String[] ONES = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight",
      "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen",
      "nineteen"};
  private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty",
      "ninety"};
  private static final String[] SCALES = {"thousand", "million", "billion", "trillion", "quadrillion",
      "quintillion"};

  private FieldFormatter() {
  }

  /** Escapes the backslashes and quotes of a text put between quotes in a field instruction. */
  public static String escape(String s) {
    return s.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  /**
   * Applies a \* format: Upper, Lower, FirstCap, Caps, Arabic, ROMAN/roman, ALPHABETIC/alphabetic,
   * Ordinal, CardText, OrdText, Hex, DollarText; MERGEFORMAT, CHARFORMAT and unknown keywords
   * leave the text.
   */
  public static String formatGeneral(String text, String keyword) {
    String k = keyword.toLowerCase(Locale.ROOT);
    boolean upper = Character.isUpperCase(keyword.charAt(0));
    switch (k) {
      case "upper":
        return text.toUpperCase();
      case "lower":
        return text.toLowerCase();
      case "firstcap":
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
      case "caps":
        StringBuilder sb = new StringBuilder(text);
        for (int i = 0; i < sb.length(); i++) {
          if (i == 0 || Character.isWhitespace(sb.charAt(i - 1))) {
            sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
          }
        }
        return sb.toString();
      default:
    }
    double d;
    try {
      d = Double.parseDouble(text.trim().replace(",", ""));
    } catch (NumberFormatException e) {
      return text;
    }
    long n = Math.round(d);
    switch (k) {
      case "arabic":
        return String.valueOf(n);
      case "roman":
        return ListUtil.number((int) n, upper ? 1 : 2);
      case "alphabetic":
        return n < 1 ? "" : ListUtil.number((int) n, upper ? 3 : 4);
      case "ordinal":
        long t = n % 100;
        return n + (t >= 11 && t <= 13 ? "th" : n % 10 == 1 ? "st" : n % 10 == 2 ? "nd" : n % 10 == 3 ? "rd" : "th");
      case "cardtext":
        return words(n);
      case "ordtext":
        return ordinalWords(words(n));
      case "hex":
        return Long.toHexString(n).toUpperCase();
      case "dollartext":
        long total = Math.round(d * 100);
        long cents = total % 100;
        return words(total / 100) + " and " + (cents < 10 ? "0" : "") + cents + "/100";
      default:
        return text;
    }
  }

  /** Writes a whole number in words, e.g. 123 as "one hundred twenty-three". */
  static String words(long n) {
    if (n < 20) {
      return ONES[(int) Math.max(n, 0)];
    } else if (n < 100) {
      return TENS[(int) n / 10] + (n % 10 > 0 ? "-" + ONES[(int) n % 10] : "");
    } else if (n < 1000) {
      return ONES[(int) n / 100] + " hundred" + (n % 100 > 0 ? " " + words(n % 100) : "");
    }
    long scale = 1000;
    int s = 0;
    while (s < SCALES.length - 1 && n / scale >= 1000) {
      scale *= 1000;
      s++;
    }
    return words(n / scale) + " " + SCALES[s] + (n % scale > 0 ? " " + words(n % scale) : "");
  }

  private static String ordinalWords(String w) {
    String[][] irregular = {{"one", "first"}, {"two", "second"}, {"three", "third"}, {"five", "fifth"},
        {"eight", "eighth"}, {"nine", "ninth"}, {"twelve", "twelfth"}};
    for (String[] p : irregular) {
      if (w.endsWith(p[0])) {
        return w.substring(0, w.length() - p[0].length()) + p[1];
      }
    }
    return w.endsWith("y") ? w.substring(0, w.length() - 1) + "ieth" : w + "th";
  }

  /**
   * Writes a number with a \# picture: 0 and # digits, "," grouping, "." decimals, ";" for the
   * negative part; other characters are kept as they are.
   */
  public static String formatNumber(double d, String picture) {
    StringBuilder p = new StringBuilder();
    for (char c : picture.toCharArray()) {
      if ("0#,.;-".indexOf(c) >= 0) {
        p.append(c);
      } else if (c == '\'') {
        p.append("''");
      } else {
        p.append('\'').append(c).append('\'');
      }
    }
    return new DecimalFormat(p.toString()).format(d);
  }

  /**
   * Writes a date with a \@ picture: d dd ddd dddd, M MM MMM MMMM, yy yyyy, h hh H HH, m mm,
   * s ss, AM/PM and am/pm; text between single quotes and other characters are kept.
   */
  public static String formatDate(Date date, String picture, Locale locale) {
    StringBuilder p = new StringBuilder();
    for (int i = 0; i < picture.length();) {
      char c = picture.charAt(i);
      int j = i;
      while (j < picture.length() && picture.charAt(j) == c) {
        j++;
      }
      if (picture.regionMatches(true, i, "AM/PM", 0, 5)) {
        p.append('a');
        j = i + 5;
      } else if (c == '\'') {
        j = picture.indexOf('\'', i + 1);
        j = j < 0 ? picture.length() : j + 1;
        p.append(picture, i, j);
      } else if (c == 'd' || c == 'D') {
        p.append(j - i >= 3 ? (j - i == 3 ? "EEE" : "EEEE") : j - i == 2 ? "dd" : "d");
      } else if ("MyYhHmsS".indexOf(c) >= 0) {
        p.append(String.valueOf(c == 'Y' ? 'y' : c == 'S' ? 's' : c).repeat(j - i));
      } else if (Character.isLetter(c)) {
        p.append('\'').append(picture, i, j).append('\'');
      } else {
        p.append(picture, i, j);
      }
      i = j;
    }
    return new SimpleDateFormat(p.toString(), locale).format(date);
  }
}
