package com.tf.common.i18n;

import java.util.Locale;

/**
 * The program's locale and tests on locales. The program runs in the default locale of the JVM.
 */
public final class LocaleUtil {

  /** The language that writes the percent sign before the number, as in "%50": Turkish. */
  public static final String PERCENT_PREFIX_LANGUAGE = "tr";

  /** The Chinese locale used where a document has none. */
  public static final Locale CHINESE = Locale.SIMPLIFIED_CHINESE;

  private LocaleUtil() {
  }

  /** Returns the program's locale. */
  public static Locale getCurrentLocale() {
    return Locale.getDefault();
  }

  /** Returns the ISO 639 code of the program's language, e.g. "en". */
  public static String getLanguage() {
    return getCurrentLocale().getLanguage();
  }

  /** Returns true for a Korean locale. */
  public static boolean isKorean(Locale locale) {
    return "ko".equals(locale.getLanguage());
  }

  /** Returns true for a Chinese locale. */
  public static boolean isChinese(Locale locale) {
    return "zh".equals(locale.getLanguage());
  }
}
