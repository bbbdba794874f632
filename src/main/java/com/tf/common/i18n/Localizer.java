package com.tf.common.i18n;

import java.util.Locale;

/**
 * Turns a document's locale into the language that picks locale-dependent lists such as date
 * formats.
 */
public final class Localizer {

  private Localizer() {
  }

  /** Returns the ISO 639 code of the locale, or of the program's locale when it is null. */
  public static String getLanguage(Locale locale) {
    return (locale != null ? locale : LocaleUtil.getCurrentLocale()).getLanguage();
  }
}
