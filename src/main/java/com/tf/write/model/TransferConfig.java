package com.tf.write.model;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

/**
 * The clipboard the editors copy to and paste from: the system clipboard, or one of the
 * program's own where there is no display.
 */
public final class TransferConfig {

  private static Clipboard local;

  private TransferConfig() {
  }

  /** Returns the clipboard. */
  static synchronized Clipboard getClipboard() {
    if (!GraphicsEnvironment.isHeadless()) {
      return Toolkit.getDefaultToolkit().getSystemClipboard();
    }
    if (local == null) {
      local = new Clipboard("write");
    }
    return local;
  }

  /** Returns whether the clipboard holds something an editor can paste. */
  public static boolean canPaste() {
    try {
      Clipboard cb = getClipboard();
      return cb.isDataFlavorAvailable(EditContext.WORDML_FLAVOR) || cb.isDataFlavorAvailable(DataFlavor.stringFlavor);
    } catch (IllegalStateException e) {
      return false;
    }
  }
}
