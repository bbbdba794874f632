package com.tf.write.model;

/**
 * Read access to the attributes of an element, a style or a free attribute set.
 * Keys are WordprocessingML property paths (e.g. "w:ind@w:left") or the model's own keys in
 * {@link ElementUtil} and {@link AttributeKey}; values read from a file are Strings, except the
 * styles ({@link ElementUtil#STYLE}, {@link ElementUtil#CHARACTER_STYLE}), which are {@link Style}s.
 */
public interface AttributeMap2 {

  /**
   * Returns the value of a key: with {@link AttributeKey#ItselfOrFinal} only the own value; with
   * {@link AttributeKey#Option} the own value, else the value of the style and the enclosing
   * elements, and with {@link AttributeValue#True} finally the document defaults.
   */
  Object getAttribute(Object key, ResolveMode mode, AttributeValue flag);

  /**
   * Returns the resolved value of a key as a boolean, or the default when it is not set.
   */
  boolean getBoolean(Object key, boolean defaultValue);

  /**
   * Returns whether the resolved value of a key equals a value.
   */
  boolean isAttributeSet(Object key, Object value);

  /**
   * Returns the style the own attributes name (for a paragraph without one, the default
   * paragraph style), or null.
   */
  Style getStyle();

  /**
   * Returns a free copy of the own attributes.
   */
  AttributeMap copy();
}
