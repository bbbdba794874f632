package com.tf.write.model;

/**
 * One level of a list: its properties (w:start, w:nfc, w:lvlText, w:pPr/w:ind@w:left ...).
 */
public class LevelDefinition {

  private AttributeMap properties = new AttributeMap();

  /** Returns the properties. */
  public AttributeMap getProperties() {
    return properties;
  }

  /** Replaces the properties. */
  public void setProperties(AttributeMap properties) {
    this.properties = properties;
  }

  /** Returns the number format (w:nfc): 0 decimal, 1/2 upper/lower roman, 3/4 upper/lower letter, 23 bullet. */
  public int getNumberFormat() {
    return ElementUtil.toInt(properties.map.get("w:nfc"), 0);
  }
}
