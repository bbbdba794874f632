package com.tf.write.viewer.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's Print command prints each laid-out page to the file print service the setting
 * names. Needs a display (run under xvfb-run).
 */
class DocumentPrinterTest {

  @Test
  void printsEachPageToThePostScriptFile(@TempDir Path dir) throws Exception {
    String oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    Path file = dir.resolve("two.xml");
    Path ps = dir.resolve("two.ps");
    Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>"
        + "<w:p><w:r><w:t>one</w:t><w:br w:type=\"page\"/><w:t>two</w:t></w:r></w:p></w:body></w:wordDocument>")
        .getBytes(StandardCharsets.UTF_8));
    System.setProperty(DocumentPrinter.PRINT_FILE, ps.toString());
    WriteEditor[] editor = new WriteEditor[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        editor[0] = WriteApp.openWindow(file.toString());
        editor[0].getActions().get("DoPrint").actionPerformed(new ActionEvent(editor[0], ActionEvent.ACTION_PERFORMED, "DoPrint"));
      });
      assertEquals(2, Files.readAllLines(ps, StandardCharsets.ISO_8859_1).stream().filter(l -> l.startsWith("%%Page:")).count());
    } finally {
      if (editor[0] != null)
        SwingUtilities.invokeAndWait(() -> editor[0].getKongWindow().dispose());
      System.clearProperty(DocumentPrinter.PRINT_FILE);
      System.setProperty("user.home", oldHome);
    }
  }
}
