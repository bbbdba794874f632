package com.tf.write.model;

/**
 * Inserts a table of empty paragraphs, or of given texts, at a set offset or the caret; the
 * caret goes to the first cell.
 */
public class InsertTableAction extends ActionRegistry.EditAction {

  private int offset = -1;
  private int cols;
  private int rows;
  private int fit;
  private TableWidth width;
  private String[][] texts;

  /** Sets the offset to insert at; a negative one means the caret. */
  public void setInsertPosition(int offset) {
    this.offset = offset;
  }

  /**
   * Sets the table to insert.
   *
   * @param ec the editor
   * @param cols the number of columns
   * @param rows the number of rows
   * @param fit 0 fixed column widths, 1 fit to the contents, 2 fit to the window
   * @param width the table width, shared equally by the columns
   * @param texts the texts of the cells by row and column, or null
   * @param inTable whether the table goes into a cell of another table
   */
  public void configure(EditContext ec, int cols, int rows, int fit, TableWidth width, String[][] texts, boolean inTable) {
    this.cols = cols;
    this.rows = rows;
    this.fit = fit;
    this.width = width;
    this.texts = texts;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    int at = offset >= 0 ? offset : ec.getCaretPosition();
    offset = -1;
    if (at != doc.getParagraphElement(at).getStartOffset()) {
      doc.insertString(at, "\n", null);
      at++;
    }
    AttributeMap ta = ActionRegistry.attributes("w:tblW@w:w", String.valueOf(width.getWidth()));
    ta.addAttribute("w:tblW@w:type", fit == 0 ? "dxa" : "auto");
    ta.addAttribute("w:tblBorders/w:insideH", "single");
    ta.addAttribute("w:tblBorders/w:insideV", "single");
    ta.addAttribute("w:tblBorders/w:top", "single");
    ta.addAttribute("w:tblBorders/w:left", "single");
    ta.addAttribute("w:tblBorders/w:bottom", "single");
    ta.addAttribute("w:tblBorders/w:right", "single");
    Element table = new Element(doc, XML$Tag.TABLE, ta);
    java.util.List<Element> cells = InsertColumnUtil.newCells(doc, at, rows * cols, false,
        ActionRegistry.attributes("w:tcW@w:w", String.valueOf(width.getWidth() / cols)));
    Element parent = cells.get(0).getParentElement();
    int index = cells.get(0).getParentIndex();
    for (Element c : cells) {
      InsertColumnUtil.detach(c);
    }
    for (int r = 0; r < rows; r++) {
      Element row = new Element(doc, XML$Tag.ROW, null);
      for (int c = 0; c < cols; c++) {
        row.add(c, cells.get(r * cols + c));
      }
      table.add(r, row);
    }
    parent.add(index, table);
    XMLDocument.fix(doc.getRootElement());
    InsertColumnUtil.touch(doc, at);
    for (int r = rows - 1; texts != null && r >= 0; r--) {
      for (int c = cols - 1; c >= 0; c--) {
        if (r < texts.length && c < texts[r].length && texts[r][c] != null) {
          doc.insertString(cells.get(r * cols + c).getStartOffset(), texts[r][c], null);
        }
      }
    }
    ec.setCaretPosition(at);
  }
}
