package com.tf.common.util;

/**
 * Tells how the native launcher started the program. The launcher sets the system property
 * tfo.native.resident when the program stays resident after its last window closes, and
 * tfo.native.shell when it runs inside the desktop shell. A plain start sets neither.
 */
public final class NativeUtil {

  private NativeUtil() {
  }

  /** Returns true when closing the last window hides the program instead of ending it. */
  public static boolean isResidentMode() {
    return Boolean.getBoolean("tfo.native.resident");
  }

  /** Returns true when the program was started by the desktop shell. */
  public static boolean isShellMode() {
    return Boolean.getBoolean("tfo.native.shell");
  }
}
