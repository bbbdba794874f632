package com.tf.common.util;

/**
 * Facts about the operating system.
 */
public final class SystemInfo {

  private SystemInfo() {
  }

  /** Returns true on macOS. */
  public static boolean isMac() {
    return System.getProperty("os.name", "").startsWith("Mac");
  }
}
