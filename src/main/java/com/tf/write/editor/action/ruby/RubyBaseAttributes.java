package com.tf.write.editor.action.ruby;

import com.tf.write.model.AttributeMap2;

/**
 * The character attributes of the base text of a ruby.
 */
public class RubyBaseAttributes {

  private final AttributeMap2 properties;

  /** Constructor
   * @param properties the run attributes of the base text
   */
  public RubyBaseAttributes(AttributeMap2 properties) {
    this.properties = properties;
  }

  /** Returns the run attributes of the base text. */
  public AttributeMap2 getProperties() {
    return properties;
  }
}
