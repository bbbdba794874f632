package com.tf.write.editor.ui.control;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * The border of a style entry: rounded for the selected entry, square for the others.
 */
class StyleItemBorder extends LineBorder {

  StyleItemBorder(Color color, int thickness, boolean rounded) {
    super(color, thickness, rounded);
  }
}
