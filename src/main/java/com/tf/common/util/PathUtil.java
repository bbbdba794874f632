package com.tf.common.util;

/**
 * Tests on document paths.
 */
public final class PathUtil {

  private PathUtil() {
  }

  /**
   * Returns true when the path names a document on an applet's web host, that is an http or
   * https URL. A null path (a new document) is not one.
   */
  public static boolean isAppletPath(String path) {
    if (path == null) {
      return false;
    }
    String p = path.toLowerCase();
    return p.startsWith("http://") || p.startsWith("https://");
  }
}
