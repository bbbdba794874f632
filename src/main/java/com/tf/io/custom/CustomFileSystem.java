package com.tf.io.custom;

/**
 * Documents kept outside the local file system, such as on a document server. Opening is never
 * blocked: documents are local files or URLs the program reads directly.
 */
public final class CustomFileSystem {

  private CustomFileSystem() {
  }

  /** Returns true when opening documents is blocked. */
  public static boolean isOpenBlocked() {
    return false;
  }

  /** Returns the message shown when opening is blocked; null, since it never is. */
  public static String getBlockMessage() {
    return null;
  }

  /** Returns true when the path is not a local file. */
  public static boolean isCustomFile(String path) {
    return !CustomFileUtil.isLocalPath(path);
  }
}
