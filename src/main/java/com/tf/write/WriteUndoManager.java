package com.tf.write;

import javax.swing.undo.UndoManager;

/**
 * The undo history of one document panel.
 */
class WriteUndoManager extends UndoManager {

  final WritePanel panel;

  WriteUndoManager(WritePanel panel, int limit) {
    this.panel = panel;
    setLimit(limit);
  }

  /** Forgets every edit. */
  void reset() {
    discardAllEdits();
  }
}
