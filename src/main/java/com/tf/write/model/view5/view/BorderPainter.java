package com.tf.write.model.view5.view;

import com.tf.write.model.Border2;
import com.tf.write.model.CellBorders;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * Paints borders: of table cells and paragraphs in the layout, and the samples of the border
 * dialogs.
 */
public final class BorderPainter {

  /** The WordprocessingML names of the border style codes of {@link Border2}. */
  private static final String[] STYLES = {"nil", "single", "thick", "double", "inset", "hairline", "dotted", "dashed",
      "dot-dash", "dot-dot-dash", "triple", "thin-thick-small-gap", "thick-thin-small-gap",
      "thin-thick-thin-small-gap", "thin-thick-medium-gap", "thick-thin-medium-gap",
      "thin-thick-thin-medium-gap", "thin-thick-large-gap", "thick-thin-large-gap",
      "thin-thick-thin-large-gap", "wave", "double-wave", "dash-small-gap", "dash-dot-stroked",
      "three-d-emboss", "three-d-engrave"};

  private BorderPainter() {
  }

  private static String style(int code) {
    return code > 0 && code < STYLES.length ? STYLES[code] : "single";
  }

  /**
   * Returns the height in pixels of a border of a style code and width (eighths of a point) at
   * a zoom: its lines and the gaps between them.
   */
  public static int getBorderHeight(int style, int width, float zoom) {
    return Math.max(1, Math.round((2 * lines(style(style)) - 1) * width / 8f * zoom));
  }

  /** Paints a border sample across the middle of a rectangle. */
  public static void paintBorder(Graphics2D g, Border2 b, Rectangle r) {
    float y = r.y + r.height / 2f;
    paintLine(g, style(b.style), b.width / 8f, b.color == null ? Color.BLACK : b.color, r.x, y, r.x + r.width, y);
  }

  /**
   * Returns the rectangles the top, left, bottom and right borders take along the inside of an
   * area, null for a side without a border.
   *
   * @param cell the cell the borders belong to (unused by the sample)
   * @param sample whether the area shows a sample
   * @param outer whether the borders are those of the outside of the area
   */
  public static Rectangle[] computeBorderRects(CellBorders c, int cell, Graphics2D g, float zoom, Rectangle area, boolean sample, boolean outer) {
    Rectangle[] out = new Rectangle[4];
    for (int i = 0; i < 4; i++) {
      Border2 b = c.sides[i];
      if (b != null && b.style != 0) {
        int h = getBorderHeight(b.style, b.width, zoom);
        out[i] = i == 0 ? new Rectangle(area.x, area.y, area.width, h)
            : i == 2 ? new Rectangle(area.x, area.y + area.height - h, area.width, h)
            : i == 1 ? new Rectangle(area.x, area.y, h, area.height) : new Rectangle(area.x + area.width - h, area.y, h, area.height);
      }
    }
    return out;
  }

  /** Paints the top, left, bottom and right borders into their rectangles. */
  public static void paintBorders(Graphics2D g, float zoom, CellBorders c, Rectangle area, Rectangle[] rects) {
    for (int i = 0; i < 4; i++) {
      Rectangle r = rects[i];
      if (r != null) {
        Border2 b = c.sides[i];
        boolean h = i % 2 == 0;
        float m = h ? r.y + r.height / 2f : r.x + r.width / 2f;
        paintLine(g, style(b.style), b.width / 8f * zoom, b.color == null ? Color.BLACK : b.color,
            h ? r.x : m, h ? m : r.y, h ? r.x + r.width : m, h ? m : r.y + r.height);
      }
    }
  }

  /**
   * Paints a horizontal or vertical border line of a WordprocessingML style ("single", "thick",
   * "double", "triple", "dotted", "dashed", "dot-dash" ...) and width in points.
   */
  public static void paintLine(Graphics2D g, String style, float width, Color color, float x1, float y1, float x2, float y2) {
    g.setColor(color);
    boolean horizontal = y1 == y2;
    int lines = lines(style);
    float w = "thick".equals(style) ? Math.max(width, 1.5f) : width;
    float[] dash = style.startsWith("dotted") ? new float[] {w, w * 2} : style.startsWith("dash") ? new float[] {w * 4, w * 2}
        : style.startsWith("dot-") ? new float[] {w * 4, w * 2, w, w * 2} : null;
    g.setStroke(new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
    float step = w * 2;
    for (int i = 0; i < lines; i++) {
      float d = (i - (lines - 1) / 2f) * step;
      g.draw(horizontal ? new Line2D.Float(x1, y1 + d, x2, y2 + d) : new Line2D.Float(x1 + d, y1, x2 + d, y2));
    }
    g.setStroke(new BasicStroke(1));
  }

  /**
   * Returns the room in points a border line of a WordprocessingML style and width in points
   * takes across: its lines and the gaps between them.
   */
  public static float extent(String style, float width) {
    float w = "thick".equals(style) ? Math.max(width, 1.5f) : width;
    return (2 * lines(style) - 1) * w;
  }

  /** Returns the number of parallel lines of a border style. */
  private static int lines(String style) {
    return style.startsWith("triple") || style.startsWith("thin-thick-thin") ? 3
        : style.startsWith("double") || style.startsWith("thin-thick") || style.startsWith("thick-thin") ? 2 : 1;
  }
}
