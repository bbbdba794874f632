package com.tf.write;

/**
 * Brings the controls (Undo and Redo among them) to the state after an edit, undo or redo.
 */
class UndoStateTask implements Runnable {

  final WritePanel outer;

  final WritePanel panel;

  UndoStateTask(WritePanel outer, WritePanel panel) {
    this.outer = outer;
    this.panel = panel;
  }

  public void run() {
    ActionContext controller = panel.getController();
    if (controller != null)
      controller.updateMenus();
  }
}
