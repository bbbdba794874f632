package com.tf.write.viewer.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.DocumentWriter;
import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;
import com.tf.write.model.EditContext;
import com.tf.write.model.WordMLReader;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's Save command writes the edited document to its file, which reads back the same.
 * Needs a display (run under xvfb-run).
 */
class SaveTest {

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

  private static String wordML(XMLDocument doc) throws Exception {
    StringWriter out = new StringWriter();
    DocumentWriter.createDocumentWriter(out, doc).write();
    return out.toString();
  }

  @Test
  void savedFileReopensTheSame() throws Exception {
    oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    Path file = dir.resolve("saved.xml");
    Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>"
        + "<w:p><w:r><w:rPr><w:b/></w:rPr><w:t>bold</w:t></w:r><w:r><w:t> plain</w:t></w:r></w:p>"
        + "</w:body></w:wordDocument>").getBytes(StandardCharsets.UTF_8));
    String[] edited = new String[1];
    SwingUtilities.invokeAndWait(() -> {
      editor = WriteApp.openWindow(file.toString());
      EditContext ec = editor.getDocumentPane().getCurrentEditor().getEditor();
      try {
        ec.getDocument().insertString(0, "typed ", null);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      editor.getActions().get("Save").actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "Save"));
      try {
        edited[0] = wordML(ec.getDocument());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      assertEquals(file.toFile(), ec.getDocument().getProperty(File.class));
      assertFalse(ec.getDocument().isModified());
    });

    XMLDocument reread = WordMLReader.read(Files.newInputStream(file));
    assertTrue(reread.getText(0, reread.getLength()).startsWith("typed bold plain"));
    assertEquals(edited[0], wordML(reread));
  }
}
