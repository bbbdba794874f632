package com.tf.write.viewer.ui.util;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JComboBox;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

/**
 * Changes combo boxes from the program without running their actions: while a change is made,
 * the combo is marked as updating, and the actions behind it return when
 * {@link #isUpdating(JComboBox)} is true. Also shows short notices next to a component.
 */
public final class ActionGuard {

  private static final String UPDATING = "ActionGuard.updating";

  private ActionGuard() {
  }

  /**
   * @return true while the program, not the user, changes the combo
   */
  public static boolean isUpdating(JComboBox<?> combo) {
    return Boolean.TRUE.equals(combo.getClientProperty(UPDATING));
  }

  /**
   * Selects the item at an index, -1 for none.
   */
  public static void setValueSilently(JComboBox<?> combo, int index) {
    if (combo != null) {
      guard(combo, () -> combo.setSelectedIndex(index));
    }
  }

  /**
   * Selects an item, or shows it in an editable combo that lacks it.
   */
  public static void setValueSilently(JComboBox<?> combo, Object item) {
    if (combo != null) {
      guard(combo, () -> combo.setSelectedItem(item));
    }
  }

  /**
   * Replaces the items.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void setItems(JComboBox combo, Object[] items) {
    guard(combo, () -> {
      combo.removeAllItems();
      for (Object item : items) {
        combo.addItem(item);
      }
    });
  }

  /**
   * Shows a short text just below a component for a moment, e.g. a new font size.
   */
  public static void showMessage(Component component, String text) {
    if (component == null || !component.isShowing()) {
      return;
    }
    JToolTip tip = new JToolTip();
    tip.setTipText(text);
    Point p = component.getLocationOnScreen();
    Popup popup = PopupFactory.getSharedInstance().getPopup(component, tip, p.x, p.y + component.getHeight());
    popup.show();
    Timer timer = new Timer(1500, e -> popup.hide());
    timer.setRepeats(false);
    timer.start();
  }

  private static void guard(JComboBox<?> combo, Runnable change) {
    Object before = combo.getClientProperty(UPDATING);
    combo.putClientProperty(UPDATING, Boolean.TRUE);
    try {
      change.run();
    } finally {
      combo.putClientProperty(UPDATING, before);
    }
  }
}
