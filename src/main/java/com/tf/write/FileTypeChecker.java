package com.tf.write;

/**
 * Tells the file types the program opens.
 */
public final class FileTypeChecker {

  private FileTypeChecker() {
  }

  /**
   * Returns whether a path names a file the program opens: WordprocessingML (.xml) or plain
   * text (.txt).
   */
  public static boolean isSupported(String path) {
    String p = path.toLowerCase();
    return p.endsWith(".xml") || p.endsWith(".txt");
  }
}
