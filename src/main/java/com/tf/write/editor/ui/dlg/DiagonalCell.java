package com.tf.write.editor.ui.dlg;

import com.tf.write.model.AttributeMap;
import com.tf.write.model.Border2;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;

/**
 * Writes the first style of the Draw Diagonal dialog into the cell at the caret: a line from its
 * top left to its bottom right corner (w:tcBorders/w:tl2br) with the column title right-aligned
 * above it and the row title left-aligned below it, as the cell's two paragraphs.
 */
final class DiagonalCell {

  private DiagonalCell() {
  }

  /**
   * Applies the diagonal and the titles to the cell at the selection start as one undoable edit.
   *
   * @param rowTitle the title of the rows, shown bottom left
   * @param columnTitle the title of the columns, shown top right
   * @param size the font size of the titles in points
   * @return false when the selection is not in a table cell
   */
  static boolean apply(EditContext ec, String rowTitle, String columnTitle, int size) throws DocumentException {
    XMLDocument doc = ec.getDocument();
    Element cell = doc.getElement(ec.getSelectionStart(), XML$Tag.CELL);
    if (cell == null) {
      return false;
    }
    AttributeMap diagonal = new AttributeMap();
    ElementUtil.setBorders(diagonal, "w:tcBorders/w:tl2br", new Border2[] {new Border2(1, 4)});
    AttributeMap run = new AttributeMap();
    ElementUtil.setFontSize(run, size * 2);
    int start = cell.getStartOffset();
    doc.beginEdit(start);
    try {
      cell.getAttributes().addAttributes(diagonal);
      doc.replace(start, cell.getEndOffset() - 1 - start, columnTitle + "\n" + rowTitle, run);
      align(doc, start, "right");
      align(doc, start + columnTitle.length() + 1, "left");
    } finally {
      doc.endEdit();
    }
    ec.setCaretPosition(start);
    return true;
  }

  private static void align(XMLDocument doc, int offset, String jc) throws DocumentException {
    AttributeMap a = new AttributeMap();
    a.addAttribute("w:jc", jc);
    doc.setParagraphAttributes(offset, 0, a, false);
  }
}
