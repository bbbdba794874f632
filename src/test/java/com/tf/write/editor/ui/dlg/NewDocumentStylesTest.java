/*
 * Opens a real editor window on the Swing event thread and types two lines. It makes the second
 * line a heading through the paragraph style combo, demotes it, and builds a table of contents
 * through its dialog. Both steps run inside invokeAndWait, which blocks the test thread until the
 * event thread has finished each one. The finally block disposes the window on the event thread
 * and puts user.home back.
 */
package com.tf.write.editor.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A new document offers the built-in headings: the style box makes a line a heading, Demote
 * takes it a level down, and a table of contents lists it. Needs a display (e.g. Xvfb).
 */
class NewDocumentStylesTest {

  @Test
  void headingsFromTheStyleBoxMakeATableOfContents(@TempDir Path dir) throws Exception {
    String oldHome = System.getProperty("user.home");
    // Anything the application keeps under the user's home directory goes to the temporary
    // directory for this run, so settings from other runs do not leak in.
    System.setProperty("user.home", dir.toString());
    AtomicReference<WriteEditor> editor = new AtomicReference<>();
    // The second event-thread block cannot throw a checked exception itself, so it stores one here
    // and the test thread rethrows it afterwards.
    AtomicReference<Exception> failure = new AtomicReference<>();
    try {
      SwingUtilities.invokeAndWait(() -> editor.set(WriteApp.openWindow(null)));
      SwingUtilities.invokeAndWait(() -> {
        try {
          EditContext ec = editor.get().getDocumentPane().getCurrentEditor().getEditor();
          XMLDocument doc = ec.getDocument();
          doc.insertString(0, "Intro\nChapter", null);
          // "Intro\n" takes offsets 0 to 5, so offset 7 lies inside "Chapter" and the style choice
          // applies to the second paragraph only.
          ec.setCaretPosition(7);
          editor.get().getParaListCombo().setSelectedItem("heading 1");
          editor.get().getActions().get("Demote").actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "Demote"));
          // Demote takes the paragraph one level down, from heading 1 to heading 2.
          assertEquals("heading 2", doc.getParagraphElement(7).getAttributes().getStyle().getName());
          // Moves the caret back to the start of the document before the table of contents dialog
          // is opened.
          ec.setCaretPosition(0);
          TableOfContentsDialog dialog = new TableOfContentsDialog(editor.get());
          ((AbstractButton) dialog.getControl("IDC_BTN_OK")).doClick();
          String text = doc.getText(0, doc.getLength());
          // "Chapter" is listed with a tab and page number 1; the plain "Intro" paragraph must not
          // get an entry of its own.
          assertTrue(text.contains("Chapter\t1") && !text.contains("Intro\t"), text);
        } catch (Exception e) {
          failure.set(e);
        }
      });
      if (failure.get() != null) {
        throw failure.get();
      }
    } finally {
      // The window may never have opened if openWindow failed, so the reference is checked before
      // disposing.
      if (editor.get() != null) {
        SwingUtilities.invokeAndWait(() -> editor.get().getKongWindow().dispose());
      }
      System.setProperty("user.home", oldHome);
    }
  }
}
