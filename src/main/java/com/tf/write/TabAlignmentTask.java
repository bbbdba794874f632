package com.tf.write;

/**
 * Runs after the tab alignment was set from the ruler: the document gets the keyboard focus back and the rulers
 * follow the new layout.
 */
class TabAlignmentTask implements Runnable {

  final WritePanel panel;

  TabAlignmentTask(WritePanel panel) {
    this.panel = panel;
  }

  public void run() {
    WritePanel.editorOf(panel).requestFocusInWindow();
    panel.refreshLater();
  }
}
