package com.tf.common.control;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A flat button that shows only its icon, such as the close button of a pane's title bar; its
 * border appears while the mouse is over it.
 */
public class CloseButton extends JButton {

  /** Creates a flat button; the caller sets the icon or the action. */
  public CloseButton() {
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    setContentAreaFilled(false);
    setFocusable(false);
    setRolloverEnabled(true);
    getModel().addChangeListener(e -> setContentAreaFilled(getModel().isRollover()));
  }
}
