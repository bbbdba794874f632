package com.tf.write;

/**
 * Runs after a table or section column was resized from the ruler: the document gets the keyboard focus back and the rulers
 * follow the new layout.
 */
class ColumnResizeTask implements Runnable {

  final WritePanel panel;

  ColumnResizeTask(WritePanel panel) {
    this.panel = panel;
  }

  public void run() {
    WritePanel.editorOf(panel).requestFocusInWindow();
    panel.refreshLater();
  }
}
