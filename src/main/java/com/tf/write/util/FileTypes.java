package com.tf.write.util;

/**
 * Document file types.
 */
public final class FileTypes {

  private FileTypes() {
  }

  /**
   * @return true for a plain text (".txt") file
   */
  public static boolean isTextFile(String path) {
    return path.toLowerCase().endsWith(".txt");
  }
}
