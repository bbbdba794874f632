package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The "Box" set button: text bars inside a single frame.
 */
class LineIcon extends SwatchToggleButton {

  /** X-Y-Width-Height rectangles of the text bars. */
  private static final int[][] BARS = {
    {14, 10, 10, 2}, {10, 14, 16, 2}, {10, 18, 16, 2}, {10, 22, 10, 2}
  };

  LineIcon() {
  }

  @Override
  protected void paintIcon(Graphics g) {
    Color old = g.getColor();
    paintBars(g);
    g.setColor(getColor());
    g.drawRect(6, 6, 23, 23);
    g.setColor(old);
  }

  /** Paints the grey text bars that the set buttons show inside their frames. */
  static void paintBars(Graphics g) {
    g.setColor(GRAY_COLOR);
    for (int[] r : BARS) {
      g.fillRect(r[0], r[1], r[2], r[3]);
    }
  }
}
