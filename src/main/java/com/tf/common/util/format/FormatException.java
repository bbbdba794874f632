package com.tf.common.util.format;

/**
 * Thrown when a value cannot be written in the requested format.
 */
public class FormatException extends RuntimeException {

  public FormatException(String message) {
    super(message);
  }
}
