package com.tf.write.model.view5.view;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.model.Element;
import com.tf.write.model.ViewElement;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A table cell in the layout: its place on the table grid (first column, number of columns,
 * first row, row after the last) and the lines and tables inside it.
 */
public class CellBox extends ViewElement {

  /** The first grid column and the number of columns. */
  public final int column;
  public final int columnSpan;
  /** The first row and the row after the last (more than one row for a vertical merge). */
  public final int row;
  public int rowEnd;
  /** How deep the table is nested, 1 for a table in the text. */
  public final int depth;
  /** The height of the content. */
  public float contentHeight;
  /**
   * The borders top, left, bottom, right, each {style name, width in points, colour}, or null
   * for none (then a light grid line shows where the cell is).
   */
  public final Object[][] borders = new Object[4][];
  /** The diagonal borders top left to bottom right and top right to bottom left, or null. */
  public final Object[][] diagonals = new Object[2][];
  /** The shading (w:shd w:fill), or null. */
  public Color shade;

  /**
   * Creates a cell box.
   */
  public CellBox(Element cell, int column, int columnSpan, int row, int rowEnd, int depth) {
    super(cell);
    this.column = column;
    this.columnSpan = columnSpan;
    this.row = row;
    this.rowEnd = rowEnd;
    this.depth = depth;
  }

  @Override
  public void paint(Graphics2D g, int selectionStart, int selectionEnd) {
    float r = x + width;
    float b = y + height;
    if (shade != null) {
      g.setColor(shade);
      g.fill(new Rectangle2D.Float(x, y, width, height));
    }
    if (diagonals[0] != null) {
      line(g, diagonals[0], x, y, r, b);
    }
    if (diagonals[1] != null) {
      line(g, diagonals[1], r, y, x, b);
    }
    super.paint(g, selectionStart, selectionEnd);
    line(g, borders[0], x, y, r, y);
    line(g, borders[1], x, y, x, b);
    line(g, borders[2], x, b, r, b);
    line(g, borders[3], r, y, r, b);
  }

  private static void line(Graphics2D g, Object[] border, float x1, float y1, float x2, float y2) {
    if (border == null) {
      if (AutoCorrectSettings.lineHidden) // the grid lines of Table > Hide Lines
        return;
      g.setColor(new Color(0xC8, 0xC8, 0xC8));
      g.setStroke(new BasicStroke(0.5f));
      g.draw(new Line2D.Float(x1, y1, x2, y2));
      g.setStroke(new BasicStroke(1));
    } else {
      BorderPainter.paintLine(g, (String) border[0], (Float) border[1], (Color) border[2], x1, y1, x2, y2);
    }
  }
}
