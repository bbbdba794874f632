package com.tf.write.util;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import com.tf.common.kong.Kong;

/**
 * Paths and files of documents.
 */
public final class WriteFileUtil {

  private WriteFileUtil() {
  }

  /**
   * @param path a document path, or a "file:" URL
   * @return the local path of a "file:" URL, e.g. "/home/a/b.doc" for "file:/home/a/b.doc";
   *     any other path as it is
   */
  public static String toLocalPath(String path) {
    if (path != null && path.regionMatches(true, 0, "file:", 0, 5)) {
      return new File(URI.create(path)).getPath();
    }
    return path;
  }

  /**
   * @param path a document path or URL
   * @return its last part, after the last "/" or "\"
   */
  public static String getFileName(String path) {
    return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
  }

  /**
   * Registers an auto-save (recovery) file of the editor's document. It is removed when the
   * program ends normally, and stays for recovery when it does not.
   *
   * @param editor the editor whose document the file saves
   * @param path the absolute path of the recovery file
   */
  public static void registerAutoSaveFile(Kong editor, String path) {
    new File(path).deleteOnExit();
  }

  /**
   * @param path a document path
   * @param suffix appended to the path, or null for the path itself
   * @return the file named by the path plus the suffix
   */
  public static File createFile(String path, String suffix) {
    return new File(suffix == null ? path : path + suffix);
  }

  /**
   * @return true when the path lies in the system's temporary folder
   */
  public static boolean isTemporaryPath(String path) {
    return path != null && new File(path).isAbsolute() && new File(path).getAbsolutePath()
        .startsWith(new File(System.getProperty("java.io.tmpdir")).getAbsolutePath());
  }

  /**
   * Tells the page hosting an applet editor that the editor no longer holds the document file,
   * through the client property "applet.released" (see AppletManager).
   *
   * @param editor the applet editor
   * @param path the document path
   */
  public static void releaseFile(Kong editor, String path) throws IOException {
    editor.putClientProperty("applet.released", path);
  }
}
