package com.tf.write.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of attributes, free or owned by an element or a style; owned sets resolve missing keys
 * through their owner.
 */
public class AttributeMap implements Attributes, AttributeMap2 {

  /** The own attributes in insertion order (the order they are written in). */
  final Map<Object, Object> map = new LinkedHashMap<>();

  /** The element whose attributes these are, or null. */
  Element owner;

  /** The element a free copy was taken from, or null. */
  Element from;

  /**
   * Creates an empty set.
   */
  public AttributeMap() {
  }

  /**
   * Creates a free set with the own attributes of another set.
   */
  public AttributeMap(AttributeMap2 source) {
    if (source != null) {
      map.putAll(((AttributeMap) source).map);
      from = ((AttributeMap) source).owner != null ? ((AttributeMap) source).owner : ((AttributeMap) source).from;
    }
  }

  @Override
  public Object getAttribute(Object key, ResolveMode mode, AttributeValue flag) {
    Object v = map.get(key);
    if (v != null || mode == AttributeKey.ItselfOrFinal) {
      return v;
    }
    return resolveParent(key, flag);
  }

  /**
   * Returns the value of a key that the own attributes lack: that of the owner's style and
   * enclosing elements.
   */
  Object resolveParent(Object key, AttributeValue flag) {
    return owner == null ? null : owner.resolve(key, flag);
  }

  @Override
  public boolean getBoolean(Object key, boolean defaultValue) {
    Object v = getAttribute(key, AttributeKey.Option, AttributeValue.True);
    return v == null ? defaultValue : isOn(v);
  }

  /**
   * Returns whether a WordprocessingML on/off value is on.
   */
  static boolean isOn(Object v) {
    return v instanceof Boolean ? (Boolean) v : !("off".equals(v) || "false".equals(v) || "0".equals(v));
  }

  @Override
  public boolean isAttributeSet(Object key, Object value) {
    Object v = getAttribute(key, AttributeKey.Option, AttributeValue.True);
    return value instanceof Boolean && v != null ? isOn(v) == (Boolean) value : value.equals(v);
  }

  @Override
  public Style getStyle() {
    if (owner == null) {
      return null;
    }
    Object v = map.get(owner.getTag() == XML$Tag.RUN ? ElementUtil.CHARACTER_STYLE : ElementUtil.STYLE);
    StyleSheet ss = owner.getDocument().getStyleSheet();
    if (v == null) {
      return owner.getTag() == XML$Tag.PARAGRAPH ? ss.getDefaultParagraphStyle() : null;
    }
    return v instanceof Style ? (Style) v : ss.getStyleById(v.toString());
  }

  @Override
  public AttributeMap copy() {
    return new AttributeMap(this);
  }

  @Override
  public void addAttribute(Object key, Object value) {
    map.put(key, value);
  }

  /**
   * Sets a flag key to on.
   */
  public void addKey(Object key) {
    map.put(key, Boolean.TRUE);
  }

  /**
   * Adds the attributes of another set; a key it holds without a value (as a painted format names
   * a key its source lacks) is removed.
   */
  @Override
  public void addAttributes(AttributeMap2 attributes) {
    for (Map.Entry<Object, Object> e : ((AttributeMap) attributes).map.entrySet()) {
      if (e.getValue() == null) {
        map.remove(e.getKey());
      } else if (owner == null || e.getKey() != ElementUtil.TAG) {
        map.put(e.getKey(), e.getValue());
      }
    }
  }

  @Override
  public void removeAttribute(Object key) {
    map.remove(key);
  }

  @Override
  public void setAttributes(AttributeMap2 attributes) {
    Object tag = map.get(ElementUtil.TAG);
    map.clear();
    addAttributes(attributes);
    if (tag != null) {
      map.put(ElementUtil.TAG, tag);
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AttributeMap && ((AttributeMap) o).map.equals(map);
  }

  @Override
  public int hashCode() {
    return map.hashCode();
  }

  @Override
  public String toString() {
    return map.toString();
  }
}
