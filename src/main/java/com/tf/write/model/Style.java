package com.tf.write.model;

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
    Style b = basedOn == null ? null : sheet.getStyleById(basedOn);
    if (b != null && b != this) {
      return b.getAttribute(key, AttributeKey.Option, flag);
    }
    return flag == AttributeValue.True ? sheet.defaults.map.get(key) : null;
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
