package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * The table edits of the Split Cells dialog, as it calls them on a 2 x 2 table.
 */
class SelectionUtilsTest {

  private final EditContext ec = new EditContext();
  private final XMLDocument doc = ec.getDocument();

  private static String cell(String text) {
    return "<w:tc><w:tcPr><w:tcW w:w=\"2000\"/></w:tcPr><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:tc>";
  }

  private Element table() throws Exception {
    String t = "<?StartFragment?><w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid>"
        + "<w:tr>" + cell("a") + cell("b") + "</w:tr><w:tr>" + cell("c") + cell("d") + "</w:tr></w:tbl><?EndFragment?>";
    doc.insertFragment(0, t.getBytes(StandardCharsets.UTF_8));
    return doc.getElement(0, XML$Tag.TABLE);
  }

  @Test
  void splitsACellIntoColumnsAndWidensTheGrid() throws Exception {
    Element t = table();
    ec.setCaretPosition(0);
    SelectionUtils su = SelectionUtils.create(ec, false);
    su.splitColumnsWithWidth(null, 0, 2, false, 0);
    assertEquals(3, t.getElement(0).getElementCount());
    assertEquals(List.of(1000, 1000, 2000), su.getTableModel().getWidths());
    assertEquals(2, su.getSpan(0, 1));
    assertEquals("1000", t.getElement(0).getElement(1).getAttributes().getAttribute("w:tcW@w:w", AttributeKey.ItselfOrFinal, AttributeValue.False));
    assertEquals("a\n\nb\nc\nd\n", doc.getText(t.getStartOffset(), t.getEndOffset() - t.getStartOffset()));
    su.splitColumnsWithWidth(null, 0, 3, false, 0);
    assertEquals(4, t.getElement(1).getElementCount());
    for (Element row : t.children) {
      for (Element c : row.children) {
        assertEquals(XML$Tag.PARAGRAPH, c.getElement(0).getTag());
      }
    }
  }

  @Test
  void splitsACellIntoRowsAndUnmergesThem() throws Exception {
    Element t = table();
    ec.setCaretPosition(0);
    SelectionUtils su = SelectionUtils.create(ec, false);
    assertEquals(0, su.splitRows(null, 2));
    assertEquals(3, t.getElementCount());
    Element b = t.getElement(0).getElement(1);
    assertEquals(2, su.getRowSpan(b));
    su.updateSelection(ec, true, true);
    Vector rows = su.getRows(ec.getSelectedRanges());
    assertEquals(2, rows.size());
    assertEquals(SelectionUtils.MERGED_ROWS, su.getSplitType(ec.getSelectedRanges()));
    su.unmergeCells(false, ec.getSelectedRanges());
    assertEquals(1, su.getRowSpan(b));
  }
}
