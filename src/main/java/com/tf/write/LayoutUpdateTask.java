package com.tf.write;

/**
 * Fits the rulers and the scroll steps to the part of the document shown, once scrolling has
 * settled.
 */
class LayoutUpdateTask implements Runnable {

  final WritePanel panel;

  LayoutUpdateTask(WritePanel panel) {
    this.panel = panel;
  }

  public void run() {
    WritePanel.updateRulerPositionOf(panel, WritePanel.horizontalRulerOf(panel));
    WritePanel.updateRulerPositionOf(panel, WritePanel.verticalRulerOf(panel));
    panel.updateScrollIncrements();
  }
}
