package com.tf.common.manager;

import java.io.File;

/**
 * The program's application manager: where it keeps its settings and how the launcher set it up.
 * The desktop program has a plain AppManager; an applet would have an {@link AppletManager}.
 */
public class AppManager {

  private static AppManager instance;

  /** Constructor */
  protected AppManager() {
  }

  /** Returns the application manager of this process. */
  public static synchronized AppManager getInstance() {
    if (instance == null)
      instance = new AppManager();
    return instance;
  }

  /**
   * Returns the settings directory, .tfwrite in the user's home, creating it when missing.
   */
  public String getConfigDirectory() {
    File dir = new File(System.getProperty("user.home"), ".tfwrite");
    dir.mkdirs();
    return dir.getPath();
  }

  /**
   * Returns true for the lite user interface (the launcher sets the system property
   * tfo.lite.mode): toolbar 0 then stands in for the standard toolbar.
   */
  public static boolean isLiteMode() {
    return Boolean.getBoolean("tfo.lite.mode");
  }

  /**
   * Returns true when the native launcher handles the shortcut keys itself (system property
   * tfo.native.keys), so the editor must not install its own accelerators.
   */
  public static boolean usesNativeKeys() {
    return Boolean.getBoolean("tfo.native.keys");
  }
}
