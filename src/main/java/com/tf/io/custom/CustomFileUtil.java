package com.tf.io.custom;

import com.tf.common.util.UrlUtil;

/**
 * Tells local files from documents of other file systems.
 */
public final class CustomFileUtil {

  private CustomFileUtil() {
  }

  /** Returns true for a path on this machine: a plain path or a file: URL. */
  public static boolean isLocalPath(String path) {
    return !UrlUtil.isUrl(path) || path.regionMatches(true, 0, "file:", 0, 5);
  }
}
