package com.tf.common.control;

/**
 * A control with an on/off state, on a toolbar ({@link SelectableButton}) or in a menu
 * ({@link CheckBoxItem}). An action fired by one reads the new state from it.
 */
public interface ToggleControl {

  /** Returns whether the control is on. */
  boolean isSelected();

  /** Turns the control on or off without firing its action. */
  void setSelected(boolean selected);
}
