package com.tf.write.editor.ui.control;

/**
 * Runs after the styles pane was shown or hidden: the window lays itself out again, and a shown
 * pane shows the caret's style.
 */
class VisibilityUpdateTask implements Runnable {

  final StylesPanel panel;

  VisibilityUpdateTask(StylesPanel panel) {
    this.panel = panel;
  }

  public void run() {
    if (panel.getParent() != null)
      panel.getParent().revalidate();
    if (panel.isVisible())
      panel.updatePreview();
  }
}
