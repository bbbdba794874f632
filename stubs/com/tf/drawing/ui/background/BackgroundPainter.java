package com.tf.drawing.ui.background;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.UIManager;

/**
 * Stand-in for the suite's shared drawing engine: paints a window background, either a solid
 * fill in the look and feel's panel colour or a top-to-bottom gradient.
 */
public class BackgroundPainter {

  private final boolean gradient;
  private Color[] colors;
  private float[] fractions;

  /**
   * Creates a gradient painter when gradient is true, else a solid one.
   */
  public BackgroundPainter(boolean gradient) {
    this.gradient = gradient;
  }

  public boolean isGradient() {
    return gradient;
  }

  /**
   * Sets the gradient colours, from top to bottom.
   */
  public void setColors(Color[] colors) {
    this.colors = colors;
  }

  /**
   * Sets where, as a fraction of the height, each colour after the first is reached; the first
   * colour is at the top and the last one fills the rest. Colors {a, b} with fractions {0.5}
   * blend from a to b over the upper half.
   */
  public void setFractions(float[] fractions) {
    this.fractions = fractions;
  }

  /**
   * Fills the area 0,0,width,height. Without at least two colours and their fractions the
   * painter fills solid.
   */
  public void paint(Graphics g, int width, int height) {
    if (!gradient || colors == null || colors.length < 2 || fractions == null
        || fractions.length < colors.length - 1 || height <= 0) {
      g.setColor(UIManager.getColor("Panel.background"));
      g.fillRect(0, 0, width, height);
      return;
    }
    float[] stops = new float[colors.length];
    System.arraycopy(fractions, 0, stops, 1, colors.length - 1);
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setPaint(new LinearGradientPaint(0, 0, 0, height, stops, colors));
    g2.fillRect(0, 0, width, height);
    g2.dispose();
  }
}
