package com.tf.write;

import com.tf.write.editor.AutoSaveHandler;

/**
 * The editor as the auto-save and zoom commands see it.
 * @see com.tf.write.editor.action.WriteAutoSaver
 */
public interface WriteHost {

  /** Returns the holder of the active document's session. */
  DocumentHelper getDocumentHelper();

  /** Returns the auto-save handler of this editor. */
  AutoSaveHandler getEditorControl();
}
