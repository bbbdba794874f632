package com.tf.write.editor.ui.control;

/**
 * Runs once the rebuilt style entries are laid out: the caret's style is selected again.
 */
class SelectionUpdateTask implements Runnable {

  final StylesPanel panel;

  SelectionUpdateTask(StylesPanel panel) {
    this.panel = panel;
  }

  public void run() {
    panel.updatePreview();
  }
}
