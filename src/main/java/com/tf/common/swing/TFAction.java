package com.tf.common.swing;

import javax.swing.AbstractAction;

/**
 * The base of the program's actions.
 */
public abstract class TFAction extends AbstractAction {

  /**
   * Marks the action as active (in use) or not. The state is the action's "active" value, so
   * controls bound to the action hear of changes as property changes.
   */
  public void setActive(boolean active) {
    putValue("active", Boolean.valueOf(active));
  }
}
