package com.tf.write.resource;

import com.tf.common.util.DialogInfo;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The strings of the word processor: messages (ApplicationResource) and dialog texts
 * (WriteDialogResource). A string array is one entry whose items are separated by '|'.
 */
public final class Resources {

  private static DialogInfo dialogInfo;

  private Resources() {
  }

  /**
   * Loads a bundle of this package.
   *
   * @param name the base name of the .properties file, e.g. "messages"
   * @return the bundle, or null when it cannot be found
   */
  static ResourceBundle load(String name) {
    try {
      return ResourceBundle.getBundle("com.tf.write.resource." + name);
    } catch (MissingResourceException e) {
      return null;
    }
  }

  /**
   * Returns the entry of the bundle, or null when the bundle lacks it.
   */
  static String lookup(ResourceBundle bundle, String key) {
    return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : null;
  }

  /**
   * Returns the message or dialog text under the key. A key found in neither bundle comes back
   * as it is, so it can be seen on screen.
   *
   * @param key e.g. IDMS_NONAME or IDS_TRACKCHANGES
   * @return the text
   */
  public static String getString(String key) {
    String s = lookup(ApplicationResource.BUNDLE, key);
    if (s == null) {
      s = lookup(WriteDialogResource.BUNDLE, key);
    }
    return s == null ? key : s;
  }

  /**
   * Returns the items of a string array, e.g. the entries of a combo box.
   *
   * @param key e.g. IDMS_CR_REF_TYPE
   * @return the items in order
   */
  public static String[] getStringArray(String key) {
    return getString(key).split("\\|");
  }

  /**
   * Returns the handle on the dialog bundle that dialogs and panels pass to the template loader.
   */
  public static synchronized DialogInfo getDialogInfo() {
    if (dialogInfo == null) {
      dialogInfo = new DialogInfo(WriteDialogResource.BUNDLE);
    }
    return dialogInfo;
  }
}
