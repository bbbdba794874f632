package com.tf.write.model;

import java.util.Arrays;
import java.util.List;

/**
 * The frame properties (w:framePr) of a paragraph: a drop cap or a page number frame.
 */
public class PageNumberFormat {

  private static final List<String> X_ALIGN = Arrays.asList("left", "center", "right", "inside", "outside");
  private static final List<String> Y_ALIGN = Arrays.asList("inline", "top", "center", "bottom", "inside", "outside");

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

  /** @return the horizontal alignment: 0 left (also for none), 1 center, 2 right, 3 inside, 4 outside */
  public int getHorizontalAlignment() {
    return Math.max(0, X_ALIGN.indexOf(get("x-align")));
  }

  /**
   * @return the vertical alignment: 0 inline, 1 top (also for none), 2 center, 3 bottom, 4 inside,
   *     5 outside, the values the page number dialog's position masks expect
   */
  public int getVerticalAlignment() {
    return get("y-align") == null ? 1 : Y_ALIGN.indexOf(get("y-align"));
  }
}
