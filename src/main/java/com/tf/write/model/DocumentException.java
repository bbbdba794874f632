package com.tf.write.model;

/**
 * Thrown when a document edit or query cannot be done, e.g. at an offset outside the text.
 */
public class DocumentException extends Exception {

  /**
   * Creates the exception with a message.
   */
  public DocumentException(String message) {
    super(message);
  }
}
