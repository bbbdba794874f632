package com.tf.write.model;

import java.util.List;

/**
 * The frame properties (w:framePr) of a paragraph: a drop cap or a page number frame.
 */
public class PageNumberFormat {

  private static final List<String> X_ALIGN = List.of("left", "center", "right", "inside", "outside");
  private static final List<String> Y_ALIGN = List.of("top", "center", "bottom", "inside", "outside");

  private final AttributeMap2 attributes;
  private final ResolveMode mode;
  private final AttributeValue flag;

  /**
   * Constructor
   * @param attributes the paragraph's attributes
   */
  PageNumberFormat(AttributeMap2 attributes, ResolveMode mode, AttributeValue flag) {
    this.attributes = attributes;
    this.mode = mode;
    this.flag = flag;
  }

  private Object get(String key) {
    return attributes.getAttribute("w:framePr@w:" + key, mode, flag);
  }

  /** @return the drop cap kind ("none", "drop", "margin"), or null */
  public Object getType() {
    return get("drop-cap");
  }

  /** @return the number of lines a drop cap spans, or null */
  public Object getLines() {
    return get("lines");
  }

  /** @return the distance from the text in twips, or null */
  public Object getDistance() {
    return get("hspace");
  }

  /** @return the horizontal alignment: 0 left, 1 center, 2 right, 3 inside, 4 outside, -1 none */
  public int getHorizontalAlignment() {
    return X_ALIGN.indexOf(get("x-align"));
  }

  /** @return the vertical alignment: 0 top, 1 center, 2 bottom, 3 inside, 4 outside, -1 none */
  public int getVerticalAlignment() {
    return Y_ALIGN.indexOf(get("y-align"));
  }
}
