package com.tf.write.model;

/**
 * The paragraph format the format painter holds: the own attributes of the paragraph it was
 * copied from, and the keys named with {@link #addKey} as that paragraph has them.
 */
public class PaintedFormat extends AttributeMap {

  /** The paragraph the format was copied from, or null for an empty format. */
  private final Element source;

  /**
   * Takes the own attributes of a paragraph; null gives an empty format.
   */
  PaintedFormat(Element source) {
    super(source == null ? null : source.getAttributes());
    this.source = source;
  }

  /**
   * Names a key the format carries: its value in the source paragraph, or none, which removes the
   * key from the paragraphs the format is painted on.
   */
  @Override
  public void addKey(Object key) {
    if (source != null) {
      map.put(key, source.getAttributes().map.get(key));
    }
  }
}
