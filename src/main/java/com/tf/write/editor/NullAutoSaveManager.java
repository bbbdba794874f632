package com.tf.write.editor;

import com.tf.write.WriteEditor;

/**
 * The auto-save handler where the access list does not allow saving: it saves nothing.
 */
public class NullAutoSaveManager implements AutoSaveHandler {

  /** Constructor
   * @param editor the editor
   */
  public NullAutoSaveManager(WriteEditor editor) {
  }

  public void reset() {
  }

  public void stop() {
  }
}
