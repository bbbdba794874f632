package com.tf.write.viewer.ui.dlg;

/**
 * Called when the user picks an item of a {@link DirectionGroup}.
 */
public interface ActionHandler {

  /** Runs after the selection of the group changed by a click. */
  void handleAction();
}
