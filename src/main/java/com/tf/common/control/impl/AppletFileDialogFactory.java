package com.tf.common.control.impl;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JFileChooser;

/**
 * Provides the file dialog window that opening a file from an applet path holds while it loads.
 * The desktop program has no applet host, so the window is the program's Swing file dialog.
 */
public final class AppletFileDialogFactory {

  private AppletFileDialogFactory() {
  }

  /** Creates the dialog window, owned by the window of the parent; it is not shown. */
  public static Window createDialog(Component parent) {
    return new SwingFileDialog(parent, null, JFileChooser.OPEN_DIALOG);
  }

  /** Releases a window made by {@link #createDialog}. */
  public static void disposeDialog(Window dialog) {
    dialog.dispose();
  }
}
