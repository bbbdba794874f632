package com.tf.common.control;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel that can fill its background with a gradient, keep margins inside its border and draw
 * separator lines along chosen edges.
 */
public class TFPanel extends JPanel {

  /** Paint style: the plain background of a panel. */
  public static final int PAINT_PLAIN = 0;

  /** Paint style: a vertical gradient from white at the top to the background colour. */
  public static final int PAINT_GRADIENT = 2;

  /** Border style bit: a separator line along the top edge. */
  public static final int EDGE_TOP = 1;

  /** Border style bit: a separator line along the bottom edge. */
  public static final int EDGE_BOTTOM = 2;

  private int paintStyle = PAINT_PLAIN;

  private int borderStyle;

  private Insets margins = new Insets(0, 0, 0, 0);

  /** Sets how the background is painted, {@link #PAINT_PLAIN} or {@link #PAINT_GRADIENT}. */
  public void setPaintStyle(int style) {
    paintStyle = style;
    repaint();
  }

  /** Sets the edges that get a separator line, a sum of {@link #EDGE_TOP} and {@link #EDGE_BOTTOM}. */
  public void setBorderStyle(int edges) {
    borderStyle = edges;
    repaint();
  }

  /**
   * Keeps space between the border and the content.
   * @param vertical the space above and below
   * @param horizontal the space left and right
   */
  public void setMargins(int vertical, int horizontal) {
    margins = new Insets(vertical, horizontal, vertical, horizontal);
    revalidate();
  }

  @Override
  public Insets getInsets() {
    Insets in = super.getInsets();
    return new Insets(in.top + margins.top, in.left + margins.left, in.bottom + margins.bottom,
        in.right + margins.right);
  }

  @Override
  protected void paintComponent(Graphics g) {
    if (paintStyle != PAINT_GRADIENT) {
      super.paintComponent(g);
      return;
    }
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setPaint(new GradientPaint(0, 0, Color.WHITE, 0, getHeight(), getBackground()));
    g2.fillRect(0, 0, getWidth(), getHeight());
    g2.dispose();
  }

  @Override
  protected void paintBorder(Graphics g) {
    super.paintBorder(g);
    g.setColor(getBackground().darker());
    if ((borderStyle & EDGE_TOP) != 0)
      g.drawLine(0, 0, getWidth() - 1, 0);
    if ((borderStyle & EDGE_BOTTOM) != 0)
      g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
  }
}
