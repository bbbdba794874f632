package com.tf.write;

/**
 * Options of the editor's dialogs that last for the session.
 */
public final class Options {

  /** Whether the bookmark dialog lists hidden bookmarks. */
  public static boolean showHiddenBookmarks;

  private Options() {
  }
}
