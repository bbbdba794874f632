package com.tf.common.control.impl;

import java.awt.Component;

/**
 * Creates the program's file dialogs.
 */
public final class FileDialogFactory {

  private FileDialogFactory() {
  }

  /**
   * Creates a modal file dialog.
   * @param parent a component in the owning window, or null
   * @param title the dialog's title
   * @param type 0 to open a file, 1 to save one
   * @param application the id of the asking application (2 = the word processor); the desktop
   *     dialog is the same for every application
   */
  public static IFileDialog createFileDialog(Component parent, String title, int type,
      int application) {
    return new SwingFileDialog(parent, title, type);
  }
}
