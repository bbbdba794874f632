package com.tf.common.control;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * A toolbar button that stays pressed while its state is on, e.g. Bullets or the styles pane.
 */
public class SelectableButton extends JToggleButton implements ToggleControl {

  /** Creates a button showing and firing the action. */
  public SelectableButton(Action action) {
    super(action);
    setFocusable(false);
  }
}
