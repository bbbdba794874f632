package com.tf.write.editor.ui.dlg.field;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.write.editor.EditorFixture;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.nio.file.Path;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JTextField;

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
    try (EditorFixture f = new EditorFixture(dir, "<w:p>"
        + "<aml:annotation aml:id=\"1\" w:type=\"Word.Bookmark.Start\" w:name=\"price\"/>"
        + "<w:r><w:t>12.5</w:t></w:r><aml:annotation aml:id=\"1\" w:type=\"Word.Bookmark.End\"/>"
        + "<w:r><w:t>:</w:t></w:r></w:p>")) {
      f.onEdt(() -> {
        EditContext ec = f.editContext();
        XMLDocument doc = ec.getDocument();
        // One position before the end puts the caret in front of the final colon, just after the
        // bookmark's end, as the expected string shows.
        ec.setCaretPosition(doc.getLength() - 1);
        DialogHost host = new DialogHost(f.editor());
        host.select("Date");
        ((JTextField) host.getFieldPanel().getControl("IDC_TXT_DATE_FORMAT")).setText("yyyy");
        ((JButton) host.getControl("IDC_BTN_OK")).doClick();
        // The length is read again because the date field has just grown the document; this keeps
        // the formula in front of the colon as well.
        ec.setCaretPosition(doc.getLength() - 1);
        FormulaDialog formula = new FormulaDialog(f.editor());
        ((JTextField) formula.getControl("IDC_TXT_FORMULA")).setText("price * 2 + 1");
        ((JButton) formula.getControl("IDC_BTN_OK")).doClick();
      });
      // The year comes from the clock at run time, since the format is "yyyy". The formula works
      // out as 12.5 * 2 + 1 = 26.
      assertEquals("12.5\u0013 Date \\@ \"yyyy\" \u0014" + Calendar.getInstance().get(Calendar.YEAR)
          + "\u0015\u0013 = price * 2 + 1 \u001426\u0015:",
          f.document().getText(0, f.document().getLength()).replace("\ufeff", ""));
    }
  }

  @Test
  void sumsTheCellsAbove(@TempDir Path dir) throws Exception {
    String cell = "<w:tc><w:p><w:r><w:t>%s</w:t></w:r></w:p></w:tc>";
    try (EditorFixture f = new EditorFixture(dir, "<w:tbl><w:tr>" + String.format(cell, "5") + "</w:tr><w:tr>"
        + String.format(cell, "7") + "</w:tr><w:tr><w:tc><w:p/></w:tc></w:tr></w:tbl><w:p/>")) {
      f.onEdt(() -> {
        // "5\n7\n" takes offsets 0 to 3, so offset 4 is the empty cell in the third row.
        f.editContext().setCaretPosition(4);
        FormulaDialog formula = new FormulaDialog(f.editor());
        ((JTextField) formula.getControl("IDC_TXT_FORMULA")).setText("SUM(ABOVE)");
        ((JButton) formula.getControl("IDC_BTN_OK")).doClick();
      });
      // The two cells above add up to 5 + 7 = 12. The first 24 characters run from "5" to the
      // newline that closes the third cell, so the trailing paragraph is left out of the
      // comparison.
      assertEquals("5\n7\n\u0013 = SUM(ABOVE) \u001412\u0015\n", f.text().replace("\ufeff", "").substring(0, 24));
    }
  }
}
