package com.tf.common.control;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button showing only an icon, without margins, e.g. the side buttons of the borders dialog.
 */
public class IconButton extends JButton {

  /** Creates a button showing the icon. */
  public IconButton(Icon icon) {
    super(icon);
    setMargin(new Insets(0, 0, 0, 0));
    setFocusPainted(false);
  }
}
