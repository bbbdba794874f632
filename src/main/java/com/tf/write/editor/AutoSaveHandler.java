package com.tf.write.editor;

/**
 * Saves the editor's document automatically while it is being changed.
 * @see com.tf.write.editor.action.WriteAutoSaver
 */
public interface AutoSaveHandler {

  /** Starts over for the document the editor shows now: the next change starts the delay. */
  void reset();

  /** Stops saving automatically. */
  void stop();
}
