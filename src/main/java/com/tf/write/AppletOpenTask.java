package com.tf.write;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Opens a file in an applet editor from a worker thread: the open runs on the event thread,
 * and the task waits for it.
 */
class AppletOpenTask implements Runnable {

  final WriteEditor editor;

  final String path;

  AppletOpenTask(WriteEditor editor, String path) {
    this.editor = editor;
    this.path = path;
  }

  public void run() {
    try {
      SwingUtilities.invokeAndWait(() -> editor.open(path));
    } catch (InterruptedException | InvocationTargetException e) {
      com.tf.common.debug.Logger.warn(com.tf.common.debug.DebugCategory.WRITE, "[AppletOpenTask] " + path, e);
    }
  }
}
