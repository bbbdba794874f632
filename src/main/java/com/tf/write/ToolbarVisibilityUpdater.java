package com.tf.write;

import com.tf.common.control.TFToolBar;

/**
 * Shows or hides a toolbar on the event thread, for WriteEditor.setToolbarVisible called from
 * another thread.
 */
class ToolbarVisibilityUpdater implements Runnable {

  final WriteEditor editor;

  final TFToolBar toolbar;

  final boolean visible;

  ToolbarVisibilityUpdater(WriteEditor editor, TFToolBar toolbar, boolean visible) {
    this.editor = editor;
    this.toolbar = toolbar;
    this.visible = visible;
  }

  public void run() {
    if (toolbar.isVisible() != visible)
      WriteEditor.setFloatableComponentVisibleFor(editor, toolbar.getName(), visible);
    toolbar.setVisible(visible);
  }
}
