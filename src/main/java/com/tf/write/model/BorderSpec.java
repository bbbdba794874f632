package com.tf.write.model;

/**
 * A border to put on text (w:bdr): its width in eighths of a point, its line style as WordML
 * names it (e.g. "single", "none") and its distance from the text in points.
 */
public class BorderSpec {

  private final int width;
  private final String style;
  private final int space;

  public BorderSpec(int width, String style, int space) {
    this.width = width;
    this.style = style;
    this.space = space;
  }

  public int getWidth() {
    return width;
  }

  public String getStyle() {
    return style;
  }

  public int getSpace() {
    return space;
  }
}
