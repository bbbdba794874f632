package com.tf.write.viewer;

import com.tf.write.ActionContext;

/**
 * Keeps the menu items and toolbar buttons of the editor in the states of their actions.
 * @see com.tf.write.viewer.ui.WriteViewerController
 */
public interface ViewerController {

  /** Makes the editor the one whose controls are kept up to date (its window became active). */
  void bindEditor(ActionContext editor);

  /** Brings every control of the editor to its action's state (enabled, checked). */
  void updateControls(ActionContext editor);

  /** Checks or unchecks the controls of the action with the id. */
  void setSelected(ActionContext editor, String actionId, boolean selected);
}
