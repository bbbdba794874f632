package com.tf.write.viewer.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.write.editor.EditorFixture;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's Print command prints each laid-out page to the file print service the setting
 * names. Needs a display (run under xvfb-run).
 */
class DocumentPrinterTest {

  @Test
  void printsEachPageToThePostScriptFile(@TempDir Path dir) throws Exception {
    Path ps = dir.resolve("two.ps");
    System.setProperty(DocumentPrinter.PRINT_FILE, ps.toString());
    try (EditorFixture f = new EditorFixture(dir,
        "<w:p><w:r><w:t>one</w:t><w:br w:type=\"page\"/><w:t>two</w:t></w:r></w:p>")) {
      f.onEdt(() -> f.editor().getActions().get("DoPrint")
          .actionPerformed(new ActionEvent(f.editor(), ActionEvent.ACTION_PERFORMED, "DoPrint")));
      assertEquals(2, Files.readAllLines(ps, StandardCharsets.ISO_8859_1).stream().filter(l -> l.startsWith("%%Page:")).count());
    } finally {
      System.clearProperty(DocumentPrinter.PRINT_FILE);
    }
  }
}
