package com.tf.write.model;

/**
 * Read and write access to a set of attributes.
 */
public interface Attributes extends AttributeMap2 {

  /** Sets a key to a value. */
  void addAttribute(Object key, Object value);

  /** Sets all own attributes of another set. */
  void addAttributes(AttributeMap2 attributes);

  /** Removes a key. */
  void removeAttribute(Object key);

  /** Replaces all attributes by the own attributes of another set. */
  void setAttributes(AttributeMap2 attributes);
}
