package com.tf.write.model.view5.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Paints borders: of table cells and paragraphs in the layout, and the samples of the border
 * dialogs.
 */
public final class BorderPainter {

  private BorderPainter() {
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

  /** Returns the number of parallel lines of a border style. */
  private static int lines(String style) {
    return style.startsWith("triple") || style.startsWith("thin-thick-thin") ? 3
        : style.startsWith("double") || style.startsWith("thin-thick") || style.startsWith("thick-thin") ? 2 : 1;
  }
}
