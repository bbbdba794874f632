package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The "Custom" set button: text bars with a frame on the top and left sides only and a pen
 * mark in the corner, for borders chosen side by side.
 */
class PatternIcon extends SwatchToggleButton {

  PatternIcon() {
  }

  @Override
  protected void paintIcon(Graphics g) {
    Color old = g.getColor();
    LineIcon.paintBars(g);
    g.setColor(getColor());
    g.fillRect(6, 6, 24, 2);
    g.fillRect(6, 6, 2, 24);
    g.drawLine(24, 29, 29, 24);
    g.setColor(old);
  }
}
