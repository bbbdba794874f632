/*
 * Opens a real editor window with WriteApp.openWindow and no file, with user.home pointed at a
 * temporary folder, then types into its document and drives the Undo and Redo actions looked up
 * through the editor's key bindings. The finally block disposes the window and restores user.home
 * even when an assertion fails.
 */
package com.tf.write.viewer.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;
import java.nio.file.Path;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's Undo and Redo commands (Ctrl+Z, Ctrl+Y) take back and redo the last edit; each is
 * enabled only while it has an edit to work on. Needs a display (run under xvfb-run).
 */
class UndoTest {

  @Test
  void undoAndRedoTheLastEdit(@TempDir Path dir) throws Exception {
    String oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    // A one-element array lets the lambda set the editor while the finally block can still reach
    // it.
    WriteEditor[] editor = new WriteEditor[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        editor[0] = WriteApp.openWindow(null);
        XMLDocument doc = editor[0].getDocumentPane().getCurrentEditor().getEditor().getDocument();
        Action undo = editor[0].getActions().get(editor[0].getKeyBindings().get(KeyStroke.getKeyStroke("ctrl Z")));
        Action redo = editor[0].getActions().get(editor[0].getKeyBindings().get(KeyStroke.getKeyStroke("ctrl Y")));
        ActionEvent e = new ActionEvent(editor[0], ActionEvent.ACTION_PERFORMED, "");
        try {
          doc.insertString(0, "abc", null);
          editor[0].updateMenus();
          assertTrue(undo.isEnabled());
          assertFalse(redo.isEnabled());
          undo.actionPerformed(e);
          // trim drops any whitespace the document holds besides the typed text.
          assertEquals("", doc.getText(0, doc.getLength()).trim());
          redo.actionPerformed(e);
          assertEquals("abc", doc.getText(0, doc.getLength()).trim());
        } catch (Exception x) {
          // Checked exceptions are wrapped so that they can leave the Runnable; invokeAndWait then
          // rethrows them, like failed assertions, as an InvocationTargetException.
          throw new IllegalStateException(x);
        }
      });
    } finally {
      // editor[0] stays null if openWindow failed, and then there is no window to dispose.
      if (editor[0] != null)
        SwingUtilities.invokeAndWait(() -> editor[0].getKongWindow().dispose());
      System.setProperty("user.home", oldHome);
    }
  }
}
