package com.tf.write;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Opens a file in the editor without holding up the caller: the thread hands the open to the
 * event thread and waits for it.
 */
class OpenFileThread extends Thread {

  final WriteEditor editor;

  final String path;

  OpenFileThread(WriteEditor editor, String path) {
    super("OpenFileThread");
    this.editor = editor;
    this.path = path;
  }

  @Override
  public void run() {
    try {
      SwingUtilities.invokeAndWait(() -> editor.open(path));
    } catch (InterruptedException | InvocationTargetException e) {
      com.tf.common.debug.Logger.warn(com.tf.common.debug.DebugCategory.WRITE, "[OpenFileThread] " + path, e);
    }
  }
}
