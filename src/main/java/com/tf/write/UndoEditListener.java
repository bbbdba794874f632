package com.tf.write;

import com.tf.write.model.event.UndoStateListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Records the document's edits in the panel's undo history, and keeps the panel's dirty flag:
 * set by an edit, and after an undo or redo set while there is something left to undo.
 */
class UndoEditListener implements UndoableEditListener, UndoStateListener {

  final WritePanel panel;

  private boolean dirty;

  UndoEditListener(WritePanel panel) {
    this.panel = panel;
  }

  public void undoableEditHappened(UndoableEditEvent e) {
    WriteUndoManager manager = WritePanel.undoManagerOf(panel);
    if (manager != null)
      manager.addEdit(e.getEdit());
    dirty = true;
    WritePanel.runScheduleUndoRefresh(panel);
  }

  public void undoStateChanged(Object source) {
    WritePanel.runScheduleUndoRefresh(panel);
  }

  void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  boolean isDirty() {
    return dirty;
  }

  /** Sets the dirty flag after an undo or redo. */
  void refresh() {
    dirty = panel.canUndo();
  }
}
