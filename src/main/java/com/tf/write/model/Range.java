package com.tf.write.model;

/**
 * A range of offsets.
 */
public interface Range {

  /** Returns the first offset. */
  int getStart();

  /** Returns the offset after the range. */
  int getEnd();
}
