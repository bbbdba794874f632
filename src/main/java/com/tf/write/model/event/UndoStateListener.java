package com.tf.write.model.event;

import java.util.EventListener;

/**
 * Told by an editing component when its document reported an undoable edit, so that the undo
 * and redo commands can refresh their state.
 */
public interface UndoStateListener extends EventListener {

  /**
   * The undo state of the editing component changed.
   *
   * @param source the editing component
   */
  void undoStateChanged(Object source);
}
