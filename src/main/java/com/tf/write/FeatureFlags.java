package com.tf.write;

/**
 * The features this build of the editor offers.
 */
public final class FeatureFlags {

  private FeatureFlags() {
  }

  /**
   * @return true: the editor tracks changes, so the options dialog shows the reviewing tab
   */
  public static boolean isTrackChangesEnabled() {
    return true;
  }
}
