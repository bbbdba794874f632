package com.tf.write.util;

/**
 * Window titles of documents. A recovery file is named after its document by the auto-saver,
 * e.g. "report_123012.doc.wbf" (or "report.doc.wbf") for "report.doc".
 */
public final class TitleUtil {

  private TitleUtil() {
  }

  /**
   * @param path the document path or untitled name
   * @return its file name, e.g. "report.doc" for "/home/a/report.doc"
   */
  public static String getTitle(String path) {
    return WriteFileUtil.getFileName(path);
  }

  /**
   * @param path the path of a recovery file
   * @return the file name of the document it recovers, e.g. "report.doc" for
   *     "/home/a/report_123012.doc.wbf"
   */
  public static String getBaseTitle(String path) {
    String name = getTitle(path);
    if (isRecovered(name)) {
      name = name.substring(0, name.length() - 4).replaceFirst("_\\d{6}(\\.[^.]*)$", "$1");
    }
    return name;
  }

  /**
   * @return true when the path names a recovery (".wbf") file
   */
  public static boolean isRecovered(String path) {
    return path != null && path.toLowerCase().endsWith(".wbf");
  }
}
