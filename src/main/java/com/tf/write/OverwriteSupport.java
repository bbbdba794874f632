package com.tf.write;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The overwrite mode of typing, shared by every editor.
 */
public final class OverwriteSupport {

  private static boolean active;

  private OverwriteSupport() {
  }

  /**
   * Switches overwrite mode on or off and tells the editor through an "overwrite-mode" property
   * change, so it updates its status.
   *
   * @param context the editor, a PropertyChangeListener
   */
  public static void toggle(Object context) {
    active = !active;
    ((PropertyChangeListener) context).propertyChange(
        new PropertyChangeEvent(context, "overwrite-mode", !active, active));
  }

  /**
   * @return true while typed text replaces the text after the caret
   */
  public static boolean isActive() {
    return active;
  }
}
