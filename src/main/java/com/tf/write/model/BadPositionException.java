package com.tf.write.model;

/**
 * Thrown when an offset lies outside the document.
 */
public class BadPositionException extends DocumentException {

  /**
   * Creates the exception for an offset.
   */
  public BadPositionException(int offset) {
    super("bad offset " + offset);
  }
}
