package com.tf.write;

/**
 * Moves the rulers to the caret's paragraph after a layout change; after a zoom change it also
 * scrolls back to the page shown before.
 */
class RulerRefreshTask implements Runnable {

  final WritePanel panel;

  RulerRefreshTask(WritePanel panel) {
    this.panel = panel;
  }

  public void run() {
    if (WritePanel.isZooming(panel)) {
      WritePanel.setZooming(panel, false);
      WritePanel.editorOf(panel).scrollToOffset(WritePanel.pageOffsetOf(panel));
    }
    WritePanel.updateRulerPositionOf(panel, WritePanel.horizontalRulerOf(panel));
    WritePanel.updateRulerPositionOf(panel, WritePanel.verticalRulerOf(panel));
  }
}
