package com.tf.common.util;

import java.util.regex.Pattern;

/**
 * Tests on URLs.
 */
public final class UrlUtil {

  /** A scheme of two or more letters and "://"; one letter is a Windows drive. */
  private static final Pattern URL = Pattern.compile("[A-Za-z][A-Za-z0-9+.-]+://.*");

  private UrlUtil() {
  }

  /** Returns true when the path is a URL such as http://host/doc.docx, not a local file path. */
  public static boolean isUrl(String path) {
    return path != null && URL.matcher(path).matches();
  }
}
