package com.tf.write;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.kong.KongWindow;
import com.tf.common.kong.KongWindowListener;

import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * The program: opens an editor window with the file named on the command line, or with a blank
 * document.
 */
public final class WriteApp {

  /** Set while the last window closes, so that closing its editor ends the program. */
  public static volatile boolean shuttingDown;

  private WriteApp() {
  }

  /**
   * Starts the program.
   * @param args the path of a document to open, or nothing for a blank document
   */
  public static void main(String[] args) {
    final String path = (args.length > 0) ? args[0] : null;
    SwingUtilities.invokeLater(() -> openWindow(path));
  }

  /**
   * Opens a new editor window: the window holds a WriteEditor, which is initialised, gets its
   * menu bar, opens the file (a blank document for null) and is shown. Runs on the event thread.
   * @param path the document to open, or null
   * @return the new editor
   */
  public static WriteEditor openWindow(String path) {
    final WriteEditor editor = new WriteEditor();
    KongWindow window = new KongWindow(editor);
    editor.init();
    window.setJMenuBar(editor.getControlFactory().createMenuBar(editor));
    window.addKongWindowListener(new KongWindowListener() {
      public void kongWindowOpened(KongWindow w) {
      }

      public boolean kongWindowClosing(KongWindow w) {
        // Closing the last window ends the program once its document is closed.
        shuttingDown = ViewRegistry.getEditors().size() <= 1;
        boolean closed = editor.quit(3);
        if (!closed)
          shuttingDown = false;
        return closed;
      }

      public void kongWindowClosed(KongWindow w) {
      }

      public void kongWindowActivated(KongWindow w) {
      }

      public void kongWindowDeactivated(KongWindow w) {
      }
    });
    editor.openFile(path);
    window.setSize(1024, 768);
    window.setLocationByPlatform(true);
    if (AutoCorrectSettings.windowMaximized && AutoCorrectSettings.restoreMaximized)
      window.setExtendedState(Frame.MAXIMIZED_BOTH);
    window.setVisible(true);
    return editor;
  }

  /**
   * Ends the program.
   * @param editor the editor that ends it
   * @param fatal true when the editor could not start
   */
  public static void exit(WriteEditor editor, boolean fatal) {
    Logger.info(DebugCategory.WRITE, "[WriteApp] exit, fatal=" + fatal + " " + editor);
    System.exit(fatal ? 1 : 0);
  }
}
