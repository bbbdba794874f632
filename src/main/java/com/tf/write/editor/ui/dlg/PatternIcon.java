package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The "Custom" set button: text bars with a frame on the top and left sides only and a pen
 * mark in the corner, for borders chosen side by side.
 */
class PatternIcon extends SwatchToggleButton {

  /** X-Y-Width-Height rectangles of the text bars. */
  private static final int[][] BARS = {
    {14, 10, 10, 2}, {10, 14, 16, 2}, {10, 18, 16, 2}, {10, 22, 10, 2}
  };

  PatternIcon() {
  }

  @Override
  protected void paintIcon(Graphics g) {
    Color old = g.getColor();
    g.setColor(GRAY_COLOR);
    for (int[] r : BARS) {
      g.fillRect(r[0], r[1], r[2], r[3]);
    }
    g.setColor(getColor());
    g.fillRect(6, 6, 24, 2);
    g.fillRect(6, 6, 2, 24);
    g.drawLine(24, 29, 29, 24);
    g.setColor(old);
  }
}
