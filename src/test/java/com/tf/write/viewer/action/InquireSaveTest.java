/*
 * Drives InquireSave three times on one modified document in an EditorFixture and checks the
 * command's flags and the file on disk after each answer. ask posts the command to the event
 * thread, finds the dialog from the test thread, sets the answer on its option pane and waits for
 * the command to finish. The asks run in order, so the yes case still sees the edit that the
 * cancel and no cases left unsaved.
 */
package com.tf.write.viewer.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.editor.EditorFixture;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Closing a modified document asks whether to save it: cancel stops the close, no closes without
 * saving, yes saves and closes. Needs a display (run under xvfb-run).
 */
class InquireSaveTest {

  /** Runs the question as the editor runs it before a close and answers it; returns the command. */
  private static InquireSave ask(EditorFixture f, int answer) throws Exception {
    InquireSave inquire = new InquireSave();
    CompletableFuture<Void> done = new CompletableFuture<>();
    // invokeLater rather than invokeAndWait, because actionPerformed stays busy until the dialog
    // is answered, and the answer is given from this thread below.
    SwingUtilities.invokeLater(() -> {
      inquire.actionPerformed(new ActionEvent(f.editor(), ActionEvent.ACTION_PERFORMED, "close"));
      done.complete(null);
    });
    JDialog asked = null;
    // Polls up to 100 times at 50 ms, about 5 seconds, for a showing JDialog; if none appears,
    // asked stays null and the lookup below throws a NullPointerException.
    for (int i = 0; i < 100 && asked == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          asked = (JDialog) w;
    }
    JOptionPane pane = (JOptionPane) asked.getContentPane().getComponent(0);
    // The answer is set on the event thread, where the pane and the waiting command live.
    SwingUtilities.invokeAndWait(() -> pane.setValue(answer));
    done.get(10, TimeUnit.SECONDS);
    return inquire;
  }

  @Test
  void cancelStopsNoDiscardsYesSaves(@TempDir Path dir) throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>kept</w:t></w:r></w:p>")) {
      String saved = Files.readString(f.file());
      EditorFixture.edt(() -> {
        f.document().insertString(0, "changed ", null);
        return null;
      });

      InquireSave cancel = ask(f, JOptionPane.CANCEL_OPTION);
      assertTrue(cancel.isCancelled());
      assertFalse(cancel.shouldClose());
      InquireSave no = ask(f, JOptionPane.NO_OPTION);
      assertFalse(no.isCancelled());
      assertTrue(no.shouldClose());
      // Answering no left the file exactly as the fixture first wrote it.
      assertEquals(saved, Files.readString(f.file()));
      InquireSave yes = ask(f, JOptionPane.YES_OPTION);
      assertFalse(yes.isCancelled());
      assertTrue(Files.readString(f.file()).contains("changed kept"));
    }
  }
}
