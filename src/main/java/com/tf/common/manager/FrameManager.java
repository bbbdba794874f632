package com.tf.common.manager;

/**
 * Tells how documents are placed in windows.
 */
public final class FrameManager {

  private FrameManager() {
  }

  /**
   * Returns true when documents share one window (MDI). This program gives every document its
   * own window, so it returns false.
   */
  public static boolean isMdi() {
    return false;
  }
}
