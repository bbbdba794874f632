package com.tf.common.manager;

import com.tf.common.kong.Kong;

/**
 * The application manager of an applet. The web page that hosts the applet learns of the
 * editor's state through client properties of the editor, which it listens to as property
 * changes: "applet.mode", "applet.path", "applet.title", "applet.opened" and "applet.openFailed".
 */
public class AppletManager extends AppManager {

  /** Constructor */
  protected AppletManager() {
  }

  /**
   * Tells the page whether the editor works in applet mode, and on which document.
   * @param path the document's display path, null when leaving applet mode
   */
  public static void setAppletMode(Kong kong, boolean appletMode, String path) {
    kong.putClientProperty("applet.path", path);
    kong.putClientProperty("applet.mode", Boolean.valueOf(appletMode));
  }

  /**
   * Tells the page the title of the document at the path.
   */
  public static void updateTitle(Kong kong, String path, String title) {
    kong.putClientProperty("applet.path", path);
    kong.putClientProperty("applet.title", title);
  }

  /**
   * Tells the page that a document was opened, or failed to open.
   * @param notifyHost false to keep the page uninformed
   * @param opened whether the document opened
   */
  public static void notifyOpen(Kong kong, String path, boolean notifyHost, boolean opened) {
    if (notifyHost)
      kong.putClientProperty(opened ? "applet.opened" : "applet.openFailed", path);
  }
}
