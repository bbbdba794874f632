package com.tf.write;

/**
 * The handler a document panel hands its events to, when one is set.
 * @see com.tf.write.WritePanel#setEventHandler(PanelEventHandler)
 */
class PanelEventHandler {

  final WritePanel panel;

  PanelEventHandler(WritePanel panel) {
    this.panel = panel;
  }
}
