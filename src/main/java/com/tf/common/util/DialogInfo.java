package com.tf.common.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The string bundle handed to a dialog or panel together with its template path. The template
 * loader reads the labels of the controls from it.
 */
public class DialogInfo {

  private final ResourceBundle bundle;

  /**
   * @param bundle the bundle holding the labels of the templates
   */
  public DialogInfo(ResourceBundle bundle) {
    this.bundle = bundle;
  }

  /**
   * Returns the text stored under the key, or the key itself when the bundle has no such entry,
   * so a missing label shows up on screen instead of breaking the dialog.
   *
   * @param key a label key such as IDC_OK
   * @return the text
   */
  public String getString(String key) {
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }
}
