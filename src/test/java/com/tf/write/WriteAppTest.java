/*
 * Writes a one-paragraph WordML file to a temp directory, opens it with WriteApp.openWindow on the
 * event thread, and reads the document's text back on the event thread too. user.home points at
 * the same temp directory so the editor's settings stay out of the real home; the finally block
 * disposes the window and restores the property.
 */
package com.tf.write;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.model.XMLDocument;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor started as WriteApp starts it shows the WordML file named on the command line.
 * Needs a display (run under xvfb-run).
 */
class WriteAppTest {

  @Test
  void opensTheFileNamedOnTheCommandLine(@TempDir Path dir) throws Exception {
    String oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    Path file = dir.resolve("hello.xml");
    Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\">"
        + "<w:body><w:p><w:r><w:t>Hello from the shell</w:t></w:r></w:p></w:body></w:wordDocument>")
        .getBytes(StandardCharsets.UTF_8));

    AtomicReference<WriteEditor> editor = new AtomicReference<>();
    AtomicReference<String> text = new AtomicReference<>();
    try {
      SwingUtilities.invokeAndWait(() -> editor.set(WriteApp.openWindow(file.toString())));
      // A second invokeAndWait, run once the window is open, reads the model; getText's checked
      // exception is wrapped because a Runnable cannot throw it.
      SwingUtilities.invokeAndWait(() -> {
        TextEditor page = editor.get().getDocumentPane().getCurrentEditor();
        assertNotNull(page);
        XMLDocument doc = page.getEditor().getDocument();
        try {
          text.set(doc.getText(0, doc.getLength()));
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      });
      // The text read is also the failure message, so a failure shows what the document held.
      assertTrue(text.get().contains("Hello from the shell"), text.get());
      assertTrue(editor.get().getKongWindow().isVisible());
    } finally {
      // editor stays null if openWindow threw, and the dispose is then skipped.
      if (editor.get() != null)
        SwingUtilities.invokeAndWait(() -> editor.get().getKongWindow().dispose());
      System.setProperty("user.home", oldHome);
    }
  }
}
