package com.tf.write;

/**
 * Default values of the editor's dialogs.
 */
public final class WriteDefaults {

  /** The index in {@link FontSizes#SIZES} of the size selected first: 10 points. */
  public static final int DEFAULT_POINT_SIZE_INDEX = 2;

  private WriteDefaults() {
  }
}
