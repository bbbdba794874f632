package com.tf.write.editor.action.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.write.editor.EditorFixture;
import com.tf.write.editor.ui.control.ControlPanel;
import com.tf.write.editor.ui.control.GridPicker;
import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import com.tf.write.util.ComponentLookup;

import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The table grid of the standard toolbar (DrawTable run by its ControlPanel) in the started
 * editor. Needs a display.
 */
class DrawTableTest {

  /** Picks a grid as a release on the grid picker does. */
  private static void pick(EditorFixture ed, int columns, int rows) {
    ControlPanel panel = (ControlPanel) ComponentLookup.find(ed.editor().getToolbar(1), "DrawTable");
    GridPicker picker = (GridPicker) panel.getPopupMenu().getComponent(0);
    picker.selectedColumns = columns;
    picker.selectedRows = rows;
    panel.onGridSelected();
  }

  @Test
  void insertsATableOfThePickedSizeOutsideATableAndNestsOneInACell(@TempDir Path dir) throws Exception {
    String cell = "<w:tc><w:tcPr><w:tcW w:w=\"4000\"/></w:tcPr><w:p><w:r><w:t>a</w:t></w:r></w:p></w:tc>";
    try (EditorFixture ed = new EditorFixture(dir, "<w:p><w:r><w:t>x</w:t></w:r></w:p><w:tbl><w:tblGrid><w:gridCol w:w=\"4000\"/>"
        + "</w:tblGrid><w:tr>" + cell + "</w:tr></w:tbl><w:p/>")) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(3));
      ed.onEdt(() -> pick(ed, 2, 1));
      Element nested = ed.document().getElement(ed.editContext().getCaretPosition(), XML$Tag.TABLE);
      assertEquals(XML$Tag.CELL, nested.getParentElement().getTag());
      assertEquals(2, nested.getElement(0).getElementCount());

      ed.onEdt(() -> ed.editContext().setCaretPosition(0));
      ed.onEdt(() -> pick(ed, 3, 2));
      Element added = ed.document().getElement(0, XML$Tag.TABLE);
      assertEquals(2, added.getElementCount());
      assertEquals(3, added.getElement(1).getElementCount());
      assertEquals("x\n", ed.text().substring(6, 8));
    }
  }

  @Test
  void theTableMenuShowsTheGridAndAReleaseOnItInsertsThePickedTable(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, "<w:p><w:r><w:t>x</w:t></w:r></w:p>")) {
      ed.onEdt(() -> {
        JMenu table = ed.editor().getKongWindow().getJMenuBar().getMenu(6);
        GridPicker picker = (GridPicker) ((ControlPanel) ((JMenu) table.getMenuComponent(0)).getMenuComponent(0)).getComponent(0);
        picker.selectedColumns = 3;
        picker.selectedRows = 2;
        picker.dispatchEvent(new MouseEvent(picker, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
      });
      Element added = ed.document().getElement(0, XML$Tag.TABLE);
      assertEquals(2, added.getElementCount());
      assertEquals(3, added.getElement(0).getElementCount());
    }
  }
}
