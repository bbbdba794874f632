package com.tf.write.editor.action.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.editor.EditorFixture;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ColumnModel;
import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Table menu's commands as the started editor runs them, with the caret or a selection in
 * the cells of a table. Needs a display.
 */
class TableActionsTest {

  private static String cell(String text) {
    return "<w:tc><w:tcPr><w:tcW w:w=\"2000\"/></w:tcPr><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:tc>";
  }

  /** A 2 x 2 table a b / c d, then a paragraph: a is at 0, b at 2, c at 4, d at 6. */
  private static final String TABLE = "<w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid>"
      + "<w:tr>" + cell("a") + cell("b") + "</w:tr><w:tr>" + cell("c") + cell("d") + "</w:tr></w:tbl>"
      + "<w:p><w:r><w:t>tail</w:t></w:r></w:p>";

  private static Element table(EditorFixture ed) {
    return ed.document().getElement(0, XML$Tag.TABLE);
  }

  @Test
  void withTheCaretInACellColumnsAreInsertedAndDeletedAndSelectedCellsMerged(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, TABLE)) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(1));
      assertTrue(ed.run("InsertColumnRight"));
      assertEquals("a\n\nb\nc\n\nd\ntail\n", ed.text());
      assertEquals(List.of(2000, 2000, 2000), new ColumnModel(table(ed)).getWidths());

      assertTrue(ed.run("DeleteColumn"));
      assertEquals("\nb\n\nd\ntail\n", ed.text());
      assertEquals(2, new ColumnModel(table(ed)).getWidths().size());

      ed.onEdt(() -> ed.editContext().select(0, 6));
      assertTrue(ed.run("TableMergeCells"));
      Element merged = table(ed).getElement(0).getElement(0);
      assertEquals(1, table(ed).getElement(0).getElementCount());
      assertEquals("\nb\n\nd\n", merged.getText());
      assertEquals("\n", table(ed).getElement(1).getElement(0).getText());
    }
  }

  @Test
  void mergedCellsKeepTheWidthOfTheCellsTheyTookIn(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, TABLE)) {
      ed.onEdt(() -> ed.editContext().select(0, 4));
      assertTrue(ed.run("TableMergeCells"));
      assertEquals("4000", table(ed).getElement(0).getElement(0).getAttributes().getAttribute("w:tcW@w:w",
          AttributeKey.ItselfOrFinal, AttributeValue.False));
    }
  }

  @Test
  void splittingAMergedCellGivesTheGridEveryRowsCellBoundaries(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, TABLE.replace("2000", "3000")
        + "<w:tbl><w:tr><w:tc><w:p/></w:tc><w:tc><w:p/></w:tc><w:tc><w:p/></w:tc></w:tr></w:tbl>")) {
      ed.onEdt(() -> ed.editContext().select(0, 4));
      assertTrue(ed.run("TableMergeCells"));
      ed.answer(w -> {
        ((BaseDialog) w).setSpinValue("IDC_COLUMNS", 3);
        EditorFixture.click(w, "IDC_OK");
      });
      assertTrue(ed.run("TableSplitCells"));
      assertEquals(List.of(2000, 1000, 1000, 2000), new ColumnModel(table(ed)).getWidths());
      assertEquals("2", table(ed).getElement(1).getElement(0).getAttributes().getAttribute("w:gridSpan",
          AttributeKey.ItselfOrFinal, AttributeValue.False));

      Element other = ed.document().getElement(ed.document().getLength() - 1, XML$Tag.TABLE);
      ed.onEdt(() -> ed.editContext().select(other.getStartOffset(), other.getStartOffset() + 2));
      assertTrue(ed.run("TableMergeCells"));
      assertEquals(null, other.getElement(0).getElement(0).getAttributes().getAttribute("w:tcW@w:w",
          AttributeKey.ItselfOrFinal, AttributeValue.False));
    }
  }

  @Test
  void mergingOneCellDoesNothingAndTheRemovedToolbarInsertsStillRun(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, TABLE)) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(5));
      assertTrue(ed.run("TableMergeCells"));
      assertEquals("a\nb\nc\nd\ntail\n", ed.text());

      ed.onEdt(() -> ed.editor().getActions().get("TableInsRow")
          .actionPerformed(new ActionEvent(ed.editContext(), ActionEvent.ACTION_PERFORMED, "TableInsRow")));
      assertEquals(3, table(ed).getElementCount());
      assertEquals("a\nb\n\n\nc\nd\ntail\n", ed.text());
    }
  }

  @Test
  void pastingOverSelectedCellsFillsTheFirstCellAndKeepsEveryCell(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, TABLE)) {
      ed.onEdt(() -> ed.editContext().select(8, 12));
      assertTrue(ed.run("Copy"));
      ed.onEdt(() -> ed.editContext().select(0, 4));
      assertTrue(ed.run("Paste"));
      assertEquals(2, table(ed).getElement(0).getElementCount());
      assertEquals("tail\nb\nc\nd\ntail\n", ed.text());
    }
  }

  @Test
  void distributingColumnsEvenlyGivesTheGridEqualColumns(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, TABLE.replace("<w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/>",
        "<w:gridCol w:w=\"3000\"/><w:gridCol w:w=\"1000\"/>"))) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(1));
      assertTrue(ed.run("TableEqualWidth"));
      assertEquals(List.of(2000, 2000), new ColumnModel(table(ed)).getWidths());
    }
  }

  @Test
  void splitCellsDialogSplitsTheCellAndSplitTableCutsAtTheRow(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, TABLE)) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(0));
      ed.answer(w -> {
        ((BaseDialog) w).setSpinValue("IDC_COLUMNS", 3);
        ((BaseDialog) w).setSpinValue("IDC_NUM_ROW", 1);
        EditorFixture.click(w, "IDC_OK");
      });
      assertTrue(ed.run("TableSplitCells"));
      assertEquals(4, table(ed).getElement(0).getElementCount());
      for (int i = 0; i < 4; i++) {
        assertEquals(XML$Tag.PARAGRAPH, table(ed).getElement(0).getElement(i).getElement(0).getTag());
      }

      ed.onEdt(() -> ed.editContext().setCaretPosition(table(ed).getElement(1).getStartOffset()));
      assertTrue(ed.run("SplitTable"));
      assertEquals(1, table(ed).getElementCount());
      assertEquals(2, ed.document().getElements(0, ed.document().getLength(), XML$Tag.TABLE).size());
    }
  }

  /** Counts the pixels of the grey the grid lines of cells without borders are drawn in. */
  private static int gridPixels(EditorFixture ed) throws Exception {
    return EditorFixture.edt(() -> {
      BufferedImage image = new BufferedImage(ed.editContext().getWidth(), ed.editContext().getHeight(), BufferedImage.TYPE_INT_RGB);
      ed.editContext().paint(image.getGraphics());
      int n = 0;
      for (int y = 0; y < image.getHeight(); y++)
        for (int x = 0; x < image.getWidth(); x++)
          n += (image.getRGB(x, y) & 0xFFFFFF) == 0xC8C8C8 ? 1 : 0;
      return n;
    });
  }

  @Test
  void hideLinesHidesTheGridOfCellsWithoutBordersAndShowLinesBringsItBack(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, TABLE)) {
      int shown = gridPixels(ed);
      assertTrue(ed.run("HideLine"));
      assertTrue(AutoCorrectSettings.lineHidden);
      assertTrue(gridPixels(ed) < shown / 10, shown + " " + gridPixels(ed));
      assertTrue(ed.run("HideLine"));
      assertTrue(gridPixels(ed) > shown * 9 / 10, shown + " " + gridPixels(ed));
    } finally {
      AutoCorrectSettings.lineHidden = false;
    }
  }

  @Test
  void deletingAColumnOnlyAWiderRowHasKeepsTheCellsOfTheOtherRows(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, TABLE.replace(cell("b"), cell("b") + cell("e")))) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(4));
      assertTrue(ed.run("DeleteColumn"));
      assertEquals("a\nb\nc\nd\ntail\n", ed.text());
    }
  }
}
