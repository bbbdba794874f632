package com.tf.write.model.field;

/**
 * Thrown when a field instruction cannot be read or its result cannot be computed.
 */
public class FieldException extends RuntimeException {

  /** Creates the exception with a message. */
  public FieldException(String message) {
    super(message);
  }
}
