package com.tf.write.editor.ui.dlg.field;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Insert Field dialog inserts the field its panel builds, and the formula dialog of its
 * formula entry a formula over a bookmark, each with its computed result, as the editor runs
 * them; the caret starts right after a bookmark's end. Needs a display (run under xvfb-run).
 */
class DialogHostTest {

  @Test
  void insertsADateAndAFormula(@TempDir Path dir) throws Exception {
    String oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    Path file = dir.resolve("fields.xml");
    Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:wordDocument"
        + " xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
        + " xmlns:aml=\"http://schemas.microsoft.com/aml/2001/core\"><w:body><w:p>"
        + "<aml:annotation aml:id=\"1\" w:type=\"Word.Bookmark.Start\" w:name=\"price\"/>"
        + "<w:r><w:t>12.5</w:t></w:r><aml:annotation aml:id=\"1\" w:type=\"Word.Bookmark.End\"/>"
        + "<w:r><w:t>:</w:t></w:r></w:p></w:body></w:wordDocument>").getBytes(StandardCharsets.UTF_8));
    AtomicReference<WriteEditor> editor = new AtomicReference<>();
    AtomicReference<String> text = new AtomicReference<>();
    try {
      SwingUtilities.invokeAndWait(() -> editor.set(WriteApp.openWindow(file.toString())));
      SwingUtilities.invokeAndWait(() -> {
        EditContext ec = editor.get().getDocumentPane().getCurrentEditor().getEditor();
        XMLDocument doc = ec.getDocument();
        ec.setCaretPosition(doc.getLength() - 1);
        DialogHost host = new DialogHost(editor.get());
        host.select("Date");
        ((JTextField) host.getFieldPanel().getControl("IDC_TXT_DATE_FORMAT")).setText("yyyy");
        ((JButton) host.getControl("IDC_BTN_OK")).doClick();
        ec.setCaretPosition(doc.getLength() - 1);
        FormulaDialog formula = new FormulaDialog(editor.get());
        ((JTextField) formula.getControl("IDC_TXT_FORMULA")).setText("price * 2 + 1");
        ((JButton) formula.getControl("IDC_BTN_OK")).doClick();
        try {
          text.set(doc.getText(0, doc.getLength()).replace("\ufeff", ""));
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      });
      assertEquals("12.5\u0013 Date \\@ \"yyyy\" \u0014" + Calendar.getInstance().get(Calendar.YEAR)
          + "\u0015\u0013 = price * 2 + 1 \u001426\u0015:", text.get());
    } finally {
      if (editor.get() != null)
        SwingUtilities.invokeAndWait(() -> editor.get().getKongWindow().dispose());
      System.setProperty("user.home", oldHome);
    }
  }
}
