package com.tf.write.resource;

import java.util.ResourceBundle;

/**
 * The texts of the dialogs (IDC_ control labels, IDS_ strings and ID_ lists), kept in
 * dialogs.properties.
 */
public final class WriteDialogResource {

  static final ResourceBundle BUNDLE = Resources.load("dialogs");

  private WriteDialogResource() {
  }

  /**
   * @return whether the dialog bundle could be loaded
   */
  public static boolean init() {
    return BUNDLE != null;
  }
}
