package com.tf.write;

import java.awt.event.ActionEvent;

/**
 * Tests of the modifier keys held when an action ran.
 */
public final class KeyModifiers {

  private KeyModifiers() {
  }

  /**
   * @return true when Shift was held, e.g. to extend the selection
   */
  public static boolean isShiftDown(ActionEvent e) {
    return (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
  }

  /**
   * @return true when Ctrl was held
   */
  public static boolean isControlDown(ActionEvent e) {
    return (e.getModifiers() & ActionEvent.CTRL_MASK) != 0;
  }
}
