package com.tf.write.resource;

import java.util.ResourceBundle;

/**
 * The formatting resources read by ResourceFormatter (file dialog titles and filters, alternate
 * menu labels, the mnemonic pattern), kept in system.properties.
 */
public final class SystemResource {

  static final ResourceBundle BUNDLE = Resources.load("system");

  private SystemResource() {
  }

  /**
   * @return whether the system bundle could be loaded
   */
  public static boolean init() {
    return BUNDLE != null;
  }
}
