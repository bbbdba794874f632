package com.tf.write;

import com.tf.write.model.EditContext;

/**
 * Runs once a loaded document's panel is in place: the document gets the keyboard focus and
 * the window's controls follow it.
 */
class DocumentActivationTask implements Runnable {

  final WriteMultiPanel pane;

  final EditContext editContext;

  DocumentActivationTask(WriteMultiPanel pane, EditContext editContext) {
    this.pane = pane;
    this.editContext = editContext;
  }

  public void run() {
    pane.revalidate();
    editContext.requestFocusInWindow();
    pane.getFrame().updateMenus();
  }
}
