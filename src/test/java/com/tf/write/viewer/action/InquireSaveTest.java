package com.tf.write.viewer.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;
import com.tf.write.model.EditContext;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Closing a modified document asks whether to save it: cancel stops the close, no closes without
 * saving, yes saves and closes. Needs a display (run under xvfb-run).
 */
class InquireSaveTest {

  private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
      + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>"
      + "<w:p><w:r><w:t>kept</w:t></w:r></w:p></w:body></w:wordDocument>";

  @TempDir
  Path dir;

  private WriteEditor editor;

  private String oldHome;

  @AfterEach
  void close() throws Exception {
    if (editor != null)
      SwingUtilities.invokeAndWait(() -> editor.getKongWindow().dispose());
    System.setProperty("user.home", oldHome);
  }

  /** Runs the question as the editor runs it before a close and answers it; returns the command. */
  private InquireSave ask(int answer) throws Exception {
    InquireSave inquire = new InquireSave();
    CompletableFuture<Void> done = new CompletableFuture<>();
    SwingUtilities.invokeLater(() -> {
      inquire.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "close"));
      done.complete(null);
    });
    JDialog asked = null;
    for (int i = 0; i < 100 && asked == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          asked = (JDialog) w;
    }
    JOptionPane pane = (JOptionPane) asked.getContentPane().getComponent(0);
    SwingUtilities.invokeAndWait(() -> pane.setValue(answer));
    done.get(10, TimeUnit.SECONDS);
    return inquire;
  }

  @Test
  void cancelStopsNoDiscardsYesSaves() throws Exception {
    oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    Path file = dir.resolve("asked.xml");
    Files.write(file, XML.getBytes(StandardCharsets.UTF_8));
    SwingUtilities.invokeAndWait(() -> {
      editor = WriteApp.openWindow(file.toString());
      EditContext ec = editor.getDocumentPane().getCurrentEditor().getEditor();
      try {
        ec.getDocument().insertString(0, "changed ", null);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });

    InquireSave cancel = ask(JOptionPane.CANCEL_OPTION);
    assertTrue(cancel.isCancelled());
    assertFalse(cancel.shouldClose());
    InquireSave no = ask(JOptionPane.NO_OPTION);
    assertFalse(no.isCancelled());
    assertTrue(no.shouldClose());
    assertEquals(XML, Files.readString(file));
    InquireSave yes = ask(JOptionPane.YES_OPTION);
    assertFalse(yes.isCancelled());
    assertTrue(Files.readString(file).contains("changed kept"));
  }
}
