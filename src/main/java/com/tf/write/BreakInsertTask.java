package com.tf.write;

/**
 * Runs after a break was set from the ruler: the document gets the keyboard focus back and the rulers
 * follow the new layout.
 */
class BreakInsertTask implements Runnable {

  final WritePanel panel;

  BreakInsertTask(WritePanel panel) {
    this.panel = panel;
  }

  public void run() {
    WritePanel.editorOf(panel).requestFocusInWindow();
    panel.refreshLater();
  }
}
