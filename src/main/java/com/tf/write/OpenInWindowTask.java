package com.tf.write;

import com.tf.io.XFile;

/**
 * Brings forward the window that already shows the file another editor was asked to open.
 */
class OpenInWindowTask implements Runnable {

  final WriteEditor editor;

  final String path;

  OpenInWindowTask(WriteEditor editor, String path) {
    this.editor = editor;
    this.path = path;
  }

  public void run() {
    EditorRegistry.activate(new XFile(path).getAbsolutePath());
  }
}
