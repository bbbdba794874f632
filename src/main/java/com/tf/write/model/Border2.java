package com.tf.write.model;

import java.awt.Color;

/**
 * A border line: its style code, width in eighths of a point, distance from the text in points,
 * shadow and frame flags, and color (null for automatic).
 */
public class Border2 {

  /**
   * The WordprocessingML names of the style codes: 0 none, 1 single, 3 double, 6 dotted,
   * 7 dashed ... 24 three-d-emboss, 25 three-d-engrave.
   */
  static final String[] STYLES = {"nil", "single", "thick", "double", "inset", "hairline", "dotted", "dashed",
      "dot-dash", "dot-dot-dash", "triple", "thin-thick-small-gap", "thick-thin-small-gap",
      "thin-thick-thin-small-gap", "thin-thick-medium-gap", "thick-thin-medium-gap",
      "thin-thick-thin-medium-gap", "thin-thick-large-gap", "thick-thin-large-gap",
      "thin-thick-thin-large-gap", "wave", "double-wave", "dash-small-gap", "dash-dot-stroked",
      "three-d-emboss", "three-d-engrave"};

  public int style;
  public int width;
  public int space;
  public boolean shadow;
  public boolean frame;
  public Color color;

  /**
   * Constructor: an automatic-color border without space, shadow or frame.
   * @param style the style code
   * @param width the width in eighths of a point
   */
  public Border2(int style, int width) {
    this.style = style;
    this.width = width;
  }

  /**
   * Constructor
   * @param style the style code
   * @param width the width in eighths of a point
   * @param space the distance from the text in points
   * @param shadow whether the border has a shadow
   * @param frame whether the border looks framed
   * @param color the color, null for automatic
   */
  public Border2(int style, int width, int space, boolean shadow, boolean frame, Color color) {
    this(style, width);
    this.space = space;
    this.shadow = shadow;
    this.frame = frame;
    this.color = color;
  }

  /** @return a copy of this border */
  public Border2 copy() {
    return new Border2(style, width, space, shadow, frame, color);
  }
}
