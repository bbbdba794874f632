/*
 * Runs Convert text to table and Convert table to text through EditorFixture on small WordML
 * bodies. Each test first queues answers for the dialogs with ed.answer and only then calls
 * ed.run, so the answers are used in the order the dialogs appear. The results are checked both on
 * the table element tree and on the plain document text, where every cell and paragraph ends in a
 * newline.
 */
package com.tf.write.editor.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.editor.EditorFixture;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML$Tag;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.nio.file.Path;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Table, Convert text to table and Convert table to text, run from their menu items in the
 * started editor with their dialogs answered. Needs a display.
 */
class TableTextConversionTest {

  /**
   * Two comma-separated lines followed by a "tail" paragraph that stays outside the selection and
   * must come through unchanged.
   */
  private static final String LINES = "<w:p><w:r><w:t>a,b</w:t></w:r></w:p><w:p><w:r><w:t>c,d</w:t></w:r></w:p>"
      + "<w:p><w:r><w:t>tail</w:t></w:r></w:p>";

  /**
   * The 2000 width given to each cell is the value the tab-stop check in the table-to-text test
   * expects back.
   */
  private static String cell(String text) {
    return "<w:tc><w:tcPr><w:tcW w:w=\"2000\"/></w:tcPr><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:tc>";
  }

  /**
   * A two-by-two table holding a, b / c, d, followed by a plain "tail" paragraph.
   */
  private static final String TABLE = "<w:tbl><w:tr>" + cell("a") + cell("b") + "</w:tr><w:tr>" + cell("c") + cell("d")
      + "</w:tr></w:tbl><w:p><w:r><w:t>tail</w:t></w:r></w:p>";

  /** Answers the next conversion dialog with the separator option given, then OK. */
  private static void answerWith(EditorFixture ed, String option) {
    ed.answer(d -> {
      ((BaseDialog) d).setChecked(option, true);
      EditorFixture.click(d, "IDC_OK");
    });
  }

  @Test
  void commaSeparatedLinesBecomeATableAndAWrongColumnCountIsRefused(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, LINES)) {
      // "a,b\nc,d" is 3 + 1 + 3 = 7 characters, so the selection covers both lines and leaves the
      // tail out.
      ed.onEdt(() -> ed.editContext().select(0, 7));
      // 99 columns does not match the two fields per line. The second answer closes the message
      // that follows, and the third answer cancels the dialog shown after it.
      ed.answer(d -> {
        ((BaseDialog) d).setSpinValue("IDC_NUM_COL", 99);
        EditorFixture.click(d, "IDC_OK");
      });
      ed.answer(message -> message.dispose());
      ed.answer(d -> EditorFixture.click(d, "IDC_CANCEL"));
      ed.run("ChangeToTable");
      // After the refusal and the cancel, no table exists and the text is exactly as it was.
      assertNull(ed.document().getElement(0, XML$Tag.TABLE));
      assertEquals("a,b\nc,d\ntail\n", ed.text());

      // With a comma separator, each line splits into two fields, giving two rows of two cells
      // each.
      answerWith(ed, "IDC_COMMA");
      ed.run("ChangeToTable");
      Element table = ed.document().getElement(0, XML$Tag.TABLE);
      assertEquals(2, table.getElementCount());
      assertEquals("a\n", table.getElement(0).getElement(0).getText());
      assertEquals("b\n", table.getElement(0).getElement(1).getText());
      assertEquals("c\n", table.getElement(1).getElement(0).getText());
      assertEquals("d\n", table.getElement(1).getElement(1).getText());
      // Each cell's paragraph adds its own newline, so the four cells read as four lines before
      // the tail.
      assertEquals("a\nb\nc\nd\ntail\n", ed.text());
    }
  }

  @Test
  void aTableBecomesTabSeparatedLinesWithTabStopsAtTheCellEnds(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, TABLE)) {
      // Offset 1 lies inside the first cell, so the command finds the table from the caret without
      // any selection.
      ed.onEdt(() -> ed.editContext().setCaretPosition(1));
      answerWith(ed, "IDC_TAB");
      ed.run("ChangeToText");
      assertEquals("a\tb\nc\td\ntail\n", ed.text());
      assertNull(ed.document().getElement(0, XML$Tag.TABLE));
      // The line "a\tb\n" is 4 characters, so offset 4 is the "c\td" paragraph. Its first tab stop
      // sits at 2000, the width of the first cell.
      assertEquals(2000, ElementUtil.getTabStops(ed.document().getParagraphElement(4).getAttributes(), AttributeKey.Option,
          AttributeValue.True).get(0).getPosition());
    }
  }

  @Test
  void anEmptyFieldBetweenTwoCommasTakesACellOfItsOwn(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, "<w:p><w:r><w:t>a,,b</w:t></w:r></w:p><w:p><w:r><w:t>c</w:t></w:r></w:p>"
        + "<w:p><w:r><w:t>tail</w:t></w:r></w:p>")) {
      // "a,,b\nc\n" is 7 characters, so both lines and the newline after "c" are selected.
      ed.onEdt(() -> ed.editContext().select(0, 7));
      answerWith(ed, "IDC_COMMA");
      ed.run("ChangeToTable");
      Element table = ed.document().getElement(0, XML$Tag.TABLE);
      assertEquals(2, table.getElementCount());
      // Both commas count as separators, so the first row has three cells: a, an empty one, and b.
      assertEquals(3, table.getElement(0).getElementCount());
      assertEquals("b\n", table.getElement(0).getElement(2).getText());
      assertEquals("c\n", table.getElement(1).getElement(0).getText());
      // The first row reads a, empty, b. The shorter second row is padded to the same three cells:
      // c, empty, empty. That gives "a\n\nb\n" then "c\n\n\n" before the tail.
      assertEquals("a\n\nb\nc\n\n\ntail\n", ed.text());
    }
  }

  @Test
  void aTableWithANestedTableBecomesParagraphsKeepingTheNestedText(@TempDir Path dir) throws Exception {
    // A one-row table holding x and y, which is placed inside the second cell of the outer table.
    String nested = "<w:tbl><w:tr>" + cell("x") + cell("y") + "</w:tr></w:tbl>";
    // The replace puts the nested table ahead of cell b's own paragraph, so x and y come before b
    // in document order.
    try (EditorFixture ed = new EditorFixture(dir, "<w:tbl><w:tr>" + cell("a") + cell("b").replace("<w:p>", nested + "<w:p>")
        + "</w:tr></w:tbl><w:p><w:r><w:t>tail</w:t></w:r></w:p>")) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(1));
      // With the paragraph option, every cell becomes a paragraph of its own, and the nested cells
      // keep their text in place between a and b.
      answerWith(ed, "IDC_PARA");
      ed.run("ChangeToText");
      assertEquals("a\nx\ny\nb\ntail\n", ed.text());
    }
  }
}
