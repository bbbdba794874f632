package com.tf.common.control;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * A menu item with a check mark, e.g. View > Markup.
 */
public class CheckBoxItem extends JCheckBoxMenuItem implements ToggleControl {

  /** Creates an item showing and firing the action. */
  public CheckBoxItem(Action action) {
    super(action);
  }
}
