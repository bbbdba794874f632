package com.tf.write.util;

/**
 * A mutable int, e.g. a counter that is changed while synchronized on the holder.
 */
public final class IntHolder {

  /** The value. */
  public int value;

  /**
   * Constructor
   * @param value the initial value
   */
  public IntHolder(int value) {
    this.value = value;
  }
}
