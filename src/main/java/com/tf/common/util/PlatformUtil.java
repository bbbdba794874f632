package com.tf.common.util;

import com.tf.common.manager.AppManager;
import com.tf.common.manager.AppletManager;

import java.awt.GraphicsEnvironment;

/**
 * Tells what kind of platform the program runs on. The program is an applet when its
 * application manager is an AppletManager, and a desktop program otherwise. An applet works on
 * documents of its web host and is restricted: it checks printability, ties page setup to the
 * page layout, looks for recovery files on every open and marks no modified state in titles.
 */
public final class PlatformUtil {

  private PlatformUtil() {
  }

  /** Returns true when the program runs as an applet in a web page. */
  public static boolean isApplet() {
    return AppManager.getInstance() instanceof AppletManager;
  }

  /** Returns true when the program runs as a desktop program of its own. */
  public static boolean isDesktop() {
    return !isApplet();
  }

  /** Returns true when this build only views documents. This build edits them. */
  public static boolean isViewerOnly() {
    return false;
  }

  /** Returns true on restricted platforms, where mailing and local access are limited. */
  public static boolean isRestrictedPlatform() {
    return isApplet();
  }

  /** Returns true when full screen mode cannot be shown, that is without a display. */
  public static boolean isUnsupportedPlatform() {
    return GraphicsEnvironment.isHeadless();
  }

  /** Returns true when a document must pass XFUtil.isPrintable before it is printed. */
  public static boolean hasPrintCheck() {
    return isApplet();
  }

  /** Returns true when page setup and preview are enabled only for page layout formats. */
  public static boolean usesPageLayoutState() {
    return isApplet();
  }

  /** Returns true when recovery files are looked for on every open, not only for new documents. */
  public static boolean checksRecoveryOnOpen() {
    return isApplet();
  }

  /** Returns true when the window title shows that a document is modified. */
  public static boolean isModifiedMarkEnabled() {
    return isDesktop();
  }
}
