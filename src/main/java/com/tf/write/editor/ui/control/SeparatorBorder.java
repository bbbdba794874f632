package com.tf.write.editor.ui.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A line along the bottom edge that separates a part of the styles pane from the next.
 */
class SeparatorBorder extends AbstractBorder {

  final Color color;

  final int thickness;

  SeparatorBorder(Color color, int thickness) {
    this.color = color;
    this.thickness = thickness;
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    g.setColor(color);
    g.fillRect(x, y + height - thickness, width, thickness);
  }

  @Override
  public Insets getBorderInsets(Component c) {
    return new Insets(0, 0, thickness, 0);
  }
}
