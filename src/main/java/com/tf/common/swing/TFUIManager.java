package com.tf.common.swing;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Makes controls in the program's look.
 */
public final class TFUIManager {

  private TFUIManager() {
  }

  /** Returns a button showing a downward arrow, as on a combo box. */
  public static JButton createArrowButton() {
    return new BasicArrowButton(SwingConstants.SOUTH);
  }
}
