package com.tf.write;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the vertical scroll bar of a document panel and fits the rulers to the part
 * shown.
 */
class VerticalScrollListener implements ChangeListener {

  final WritePanel panel;

  VerticalScrollListener(WritePanel panel) {
    this.panel = panel;
  }

  public void stateChanged(ChangeEvent e) {
    WritePanel.runUpdateLater(panel);
  }
}
