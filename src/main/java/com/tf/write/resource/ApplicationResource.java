package com.tf.write.resource;

import java.util.ResourceBundle;

/**
 * The messages of the word processor (IDMS_ keys), kept in messages.properties.
 */
public final class ApplicationResource {

  static final ResourceBundle BUNDLE = Resources.load("messages");

  private ApplicationResource() {
  }

  /**
   * @return whether the message bundle could be loaded
   */
  public static boolean init() {
    return BUNDLE != null;
  }
}
