package com.tf.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Streams, names and tests for document files.
 */
public final class XFUtil {

  private XFUtil() {
  }

  /** Opens the file for reading. */
  public static InputStream getInputStream(File file) throws IOException {
    return new FileInputStream(file);
  }

  /** Opens the file for writing, replacing its content. */
  public static OutputStream getOutputStream(File file) throws IOException {
    return new FileOutputStream(file);
  }

  /**
   * Returns the name to show for a document path: its last part, after the last "/" or "\".
   *
   * @param owner the component that shows the name
   * @param path the document path or URL
   */
  public static String getDisplayName(Object owner, String path) {
    return path.substring(lastSeparator(path) + 1);
  }

  /**
   * Returns the folder part of a path with its trailing separator, e.g. "/home/a/" for
   * "/home/a/b.docx", so that a file name can be appended; "" when the path has no folder.
   */
  public static String getParentPath(String path) {
    return path.substring(0, lastSeparator(path) + 1);
  }

  /**
   * Returns the smallest number from 1 up that no name ends with, e.g. 2 for "Document1" and
   * "Document3": the number for the next untitled document.
   */
  public static int nextNumber(Iterable<String> names) {
    Set<Integer> used = new HashSet<>();
    for (String name : names) {
      int start = name.length();
      while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
        start--;
      }
      if (start < name.length() && name.length() - start < 10) {
        used.add(Integer.parseInt(name.substring(start)));
      }
    }
    int n = 1;
    while (used.contains(n)) {
      n++;
    }
    return n;
  }

  /** Returns true when the document can be printed: a new document, or a readable file. */
  public static boolean isPrintable(String path) {
    return path == null || new File(path).canRead();
  }

  /** Returns true when the file's format keeps a page layout; plain text files do not. */
  public static boolean isPageLayoutFormat(String fileName) {
    return fileName == null || !fileName.toLowerCase().endsWith(".txt");
  }

  private static int lastSeparator(String path) {
    return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
  }
}
