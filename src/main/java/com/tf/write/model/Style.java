package com.tf.write.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A named style: its attributes, resolved through the style it is based on and the document
 * defaults.
 */
public class Style extends AttributeMap {

  final StyleSheet sheet;
  final String id;
  String name;
  /** "paragraph", "character", "table" or "list". */
  final String type;
  String basedOn;

  /**
   * Creates a style of a style sheet.
   */
  public Style(StyleSheet sheet, String id, String name, String type) {
    this.sheet = sheet;
    this.id = id;
    this.name = name;
    this.type = type;
  }

  /**
   * Returns a value; a style keeps its run properties under "w:rPr/", where they are looked up
   * too. The keys {@link XML$Tag#X} and {@link XML$Tag#W} give its name and its id.
   */
  @Override
  public Object getAttribute(Object key, ResolveMode mode, AttributeValue flag) {
    if (key == XML$Tag.X || key == XML$Tag.W) {
      return key == XML$Tag.X ? name : id;
    }
    Object v = map.get(key);
    if (v == null) {
      v = map.get("w:rPr/" + key);
    }
    return v != null || mode == AttributeKey.ItselfOrFinal ? v : resolveParent(key, flag);
  }

  @Override
  Object resolveParent(Object key, AttributeValue flag) {
    Set<Style> seen = new HashSet<Style>();
    seen.add(this);
    Style s = this;
    while (s.basedOn != null) {
      Style b = s.sheet.getStyleById(s.basedOn);
      if (b == null || !seen.add(b)) {
        break;
      }
      Object v = b.getAttribute(key, AttributeKey.ItselfOrFinal, flag);
      if (v != null) {
        return v;
      }
      s = b;
    }
    return flag == AttributeValue.True ? s.sheet.defaults.map.get(key) : null;
  }

  /** Returns the id the elements refer to. */
  public String getStyleId() {
    return id;
  }

  /** Returns the display name. */
  public String getName() {
    return name;
  }

  /** Returns the kind: "paragraph", "character", "table" or "list". */
  public String getType() {
    return type;
  }

  /** Sets the id of the style this one is based on. */
  public void setBasedOn(String id) {
    basedOn = id;
  }

  @Override
  public Style getStyle() {
    return this;
  }

  @Override
  public boolean equals(Object o) {
    return this == o;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  /** Returns the style id, the form a style takes in a file. */
  @Override
  public String toString() {
    return id;
  }
}
