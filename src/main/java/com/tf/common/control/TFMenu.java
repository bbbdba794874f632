package com.tf.common.control;

import javax.swing.JMenu;

/**
 * A menu of a {@link TFMenuBar}.
 */
public class TFMenu extends JMenu {

  /** Creates a menu with the label. */
  public TFMenu(String text) {
    super(text);
  }
}
