package com.tf.common.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Messages shared by the applications, kept in StringResources.properties beside this class. A
 * message may hold one argument, written {0}.
 */
public final class StringResources {

  private static final ResourceBundle BUNDLE =
      ResourceBundle.getBundle("com.tf.common.util.StringResources");

  private StringResources() {
  }

  /**
   * Returns the message under the key with the argument put in place of {0}.
   *
   * @param key the message key, e.g. OPEN_ERROR_INVALID_FILE
   * @param arg the argument, e.g. a file path
   * @return the formatted message
   */
  public static String get(String key, Object arg) {
    return MessageFormat.format(BUNDLE.getString(key), arg);
  }
}
