/*
 * Opens WordprocessingML in an EditorFixture, edits it on the event thread, fires the editor's
 * Save command and reads the saved file back with WordMLReader. wordML serialises any model to
 * text, so the edited and reread documents can be compared as strings. The second test checks the
 * list ids written to the file and the bullet and number each paragraph shows after reopening.
 */
package com.tf.write.viewer.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.DocumentWriter;
import com.tf.write.editor.EditorFixture;
import com.tf.write.model.EditContext;
import com.tf.write.model.ListUtil;
import com.tf.write.model.WordMLReader;
import com.tf.write.model.XMLDocument;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's Save command writes the edited document to its file, which reads back the same.
 * Needs a display (run under xvfb-run).
 */
class SaveTest {

  private static String wordML(XMLDocument doc) throws Exception {
    StringWriter out = new StringWriter();
    // Writing into a StringWriter makes the comparison rest on the writer's text output, not on
    // any file encoding.
    DocumentWriter.createDocumentWriter(out, doc).write();
    return out.toString();
  }

  @Test
  void savedFileReopensTheSame(@TempDir Path dir) throws Exception {
    try (EditorFixture f = new EditorFixture(dir,
        "<w:p><w:r><w:rPr><w:b/></w:rPr><w:t>bold</w:t></w:r><w:r><w:t> plain</w:t></w:r></w:p>")) {
      String edited = EditorFixture.edt(() -> {
        EditContext ec = f.editContext();
        ec.getDocument().insertString(0, "typed ", null);
        // Save runs inside the same event-thread block as the edit, so the checks after it see the
        // document as saving left it.
        f.fire("Save");
        assertEquals(f.file().toFile(), ec.getDocument().getProperty(File.class));
        assertFalse(ec.getDocument().isModified());
        return wordML(ec.getDocument());
      });

      XMLDocument reread = WordMLReader.read(Files.newInputStream(f.file()));
      assertTrue(reread.getText(0, reread.getLength()).startsWith("typed bold plain"));
      // Both models go through the same writer, so equal strings mean the save and the read
      // neither lost nor added anything.
      assertEquals(edited, wordML(reread));
    }
  }

  @Test
  void listsKeepTheirNumberingAfterSaveAndReopen(@TempDir Path dir) throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>dot</w:t></w:r></w:p><w:p><w:r><w:t>one</w:t></w:r></w:p>")) {
      f.onEdt(() -> f.editContext().setCaretPosition(0));
      f.run("ListBullet");
      // Offset 4 is the start of the second paragraph: "dot" fills offsets 0 to 2 and its
      // paragraph end takes 3.
      f.onEdt(() -> f.editContext().setCaretPosition(4));
      f.run("ListNumbered");
      f.onEdt(() -> f.fire("Save"));
      // WordprocessingML's list and definition ids are decimal numbers
      String saved = new String(Files.readAllBytes(f.file()), java.nio.charset.StandardCharsets.UTF_8);
      for (String id : new String[] {"w:listDefId=\"1\"", "w:listDefId=\"2\"", "w:ilst w:val=\"1\"", "w:ilst w:val=\"2\""})
        assertTrue(saved.contains(id), saved);
      XMLDocument reread = WordMLReader.read(Files.newInputStream(f.file()));
      assertEquals("\u2022", ListUtil.getNumberingText(reread.getParagraphElement(0)));
      assertEquals("1.", ListUtil.getNumberingText(reread.getParagraphElement(4)));
    }
  }
}
