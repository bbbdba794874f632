package com.tf.write;

import com.tf.common.kong.KongWindow;

/**
 * The editor as the owner of its dialogs.
 */
public interface EditorFrame {

  /** Returns the frame holding the editor; dialogs belong to its dialog owner. */
  KongWindow getKongWindow();
}
