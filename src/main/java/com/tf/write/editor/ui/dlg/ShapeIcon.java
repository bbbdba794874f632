package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The "All" set button: a frame with inside lines, like a grid with every border on, and a
 * shadow on the right and bottom.
 */
class ShapeIcon extends SwatchToggleButton {

  ShapeIcon() {
  }

  @Override
  protected void paintIcon(Graphics g) {
    Color old = g.getColor();
    g.setColor(getColor());
    g.drawRect(6, 6, 22, 22);
    g.drawLine(6, 17, 28, 17);
    g.drawLine(17, 6, 17, 28);
    g.fillRect(29, 8, 2, 22);
    g.fillRect(8, 29, 22, 2);
    g.setColor(old);
  }
}
