package com.tf.write.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Table editing: where the caret is in a table, and the row, column and cell edits of the table
 * actions. Tables are w:tbl elements of w:tr rows of w:tc cells of paragraphs; a cell spans
 * w:gridSpan grid columns.
 */
public final class InsertColumnUtil {

  private InsertColumnUtil() {
  }

  /** Returns whether the caret is in a table cell. */
  public static boolean isInTable(EditContext ec) {
    return enclosing(ec, XML$Tag.CELL) != null;
  }

  /** Returns whether the selection lies in the cells of one table (a caret in one cell too). */
  public static boolean isTableSelection(EditContext ec) {
    Element first = enclosing(ec, XML$Tag.TABLE);
    int end = Math.max(ec.getSelectionStart(), ec.getSelectionEnd() - 1);
    return first != null && first == EditContext.ancestor(ec.getDocument().getCharacterElement(end), XML$Tag.TABLE);
  }

  /** Returns whether cells can be inserted: the selection lies in one table. */
  public static boolean canInsert(EditContext ec) {
    return isTableSelection(ec);
  }

  /** Returns the cells at the start and at the end of the selection (null outside tables). */
  public static Element[] getSelectedCells(EditContext ec) {
    XMLDocument doc = ec.getDocument();
    return new Element[] {doc.getElement(ec.getSelectionStart(), XML$Tag.CELL),
        doc.getElement(Math.max(ec.getSelectionStart(), ec.getSelectionEnd() - 1), XML$Tag.CELL)};
  }

  /** Returns the innermost table that holds two elements, or null. */
  public static Element getCommonTable(Element a, Element b) {
    for (Element t = EditContext.ancestor(a, XML$Tag.TABLE); t != null; t = EditContext.ancestor(t.parent, XML$Tag.TABLE)) {
      if (contains(t, b)) {
        return t;
      }
    }
    return null;
  }

  private static boolean contains(Element ancestor, Element e) {
    for (; e != null; e = e.parent) {
      if (e == ancestor) {
        return true;
      }
    }
    return false;
  }

  /** Returns the grid column of the cell at the start (or end) of the selection, or -1. */
  public static int getColumnIndex(EditContext ec, boolean atEnd) {
    Element cell = getSelectedCells(ec)[atEnd ? 1 : 0];
    return cell == null ? -1 : column(cell);
  }

  /** Returns the row index of the cell at the start (or end) of the selection, or -1. */
  public static int getRowIndex(EditContext ec, boolean atEnd) {
    Element cell = getSelectedCells(ec)[atEnd ? 1 : 0];
    return cell == null ? -1 : cell.parent.getParentIndex();
  }

  /** Returns whether the caret's row already has 63 grid columns, the most a row may have. */
  public static boolean isShiftRightBlocked(EditContext ec) {
    Element row = enclosing(ec, XML$Tag.ROW);
    int width = 0;
    for (Element c : row == null ? List.<Element>of() : row.children) {
      width += span(c);
    }
    return width >= 63;
  }

  /** Returns whether a selected cell spans several grid columns or is merged vertically. */
  public static boolean hasMergedCells(EditContext ec) {
    for (Element c : cells(ec)) {
      if (span(c) > 1 || c.attributes.map.containsKey("w:vmerge")) {
        return true;
      }
    }
    return false;
  }

  /** Returns the element with a tag around the start of the selection, or null. */
  static Element enclosing(EditContext ec, XML$Tag tag) {
    return EditContext.ancestor(ec.getDocument().getCharacterElement(ec.getSelectionStart()), tag);
  }

  /**
   * Returns the selected cells in document order: within one table those of the rows and grid
   * columns between the cells at the ends of the selection, else all the selection touches.
   */
  static List<Element> cells(EditContext ec) {
    XMLDocument doc = ec.getDocument();
    int s = ec.getSelectionStart();
    Element c1 = doc.getElement(s, XML$Tag.CELL);
    Element c2 = doc.getElement(Math.max(s, ec.getSelectionEnd() - 1), XML$Tag.CELL);
    if (c1 == null || c2 == null || c1.parent.parent != c2.parent.parent) {
      return doc.getElements(s, ec.getSelectionEnd() - s, XML$Tag.CELL);
    }
    int from = Math.min(column(c1), column(c2));
    int to = Math.max(column(c1), column(c2));
    List<Element> out = new ArrayList<>();
    for (Element row : c1.parent.parent.children.subList(c1.parent.getParentIndex(), c2.parent.getParentIndex() + 1)) {
      for (Element c : row.children) {
        if (column(c) >= from && column(c) <= to) {
          out.add(c);
        }
      }
    }
    return out;
  }

  /** Removes elements' text, last first, which removes the elements. */
  static void remove(XMLDocument doc, List<Element> elements) throws DocumentException {
    for (int i = elements.size() - 1; i >= 0; i--) {
      Element e = elements.get(i);
      doc.remove(e.getStartOffset(), e.getEndOffset() - e.getStartOffset());
    }
  }

  /** Removes an element's text, which removes the element. */
  static void remove(XMLDocument doc, Element e) throws DocumentException {
    if (e != null) {
      doc.remove(e.getStartOffset(), e.getEndOffset() - e.getStartOffset());
    }
  }

  /** Takes an element out of its parent. */
  static void detach(Element e) {
    e.parent.children.remove(e);
    e.parent = null;
  }

  /**
   * Makes a change of the tree count as a change of the document and tells its listeners.
   */
  static void touch(XMLDocument doc, int offset) throws DocumentException {
    XMLDocument.fix(doc.getRootElement());
    doc.setParagraphAttributes(offset, 0, new AttributeMap(), false);
  }

  /**
   * Inserts empty paragraphs at the start of the paragraph at an offset, or at its end (the
   * offset of its mark), and puts each in a new cell in its place.
   *
   * @return the new cells
   */
  static List<Element> newCells(XMLDocument doc, int at, int n, boolean atEnd, AttributeMap2 cellAttributes) throws DocumentException {
    doc.insertString(at, "\n".repeat(n), null);
    List<Element> cells = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      Element p = doc.getParagraphElement((atEnd ? at + 1 : at) + i);
      p.attributes.setAttributes(new AttributeMap());
      Element cell = new Element(doc, XML$Tag.CELL, cellAttributes);
      Element parent = p.parent;
      int index = p.getParentIndex();
      detach(p);
      cell.add(0, p);
      parent.add(index, cell);
      cells.add(cell);
    }
    XMLDocument.fix(doc.getRootElement());
    return cells;
  }

  /** Returns the own attributes of a cell for a new cell beside or below it. */
  private static AttributeMap cellAttributes(Element cell) {
    AttributeMap a = EditContext.ownAttributes(cell);
    a.removeAttribute("w:gridSpan");
    a.removeAttribute("w:vmerge");
    return a;
  }

  /** Inserts a row like the one at the caret above or below it. */
  static void insertRow(EditContext ec, XMLDocument doc, boolean below) throws DocumentException {
    Element row = enclosing(ec, XML$Tag.ROW);
    if (row == null) {
      return;
    }
    int n = row.getElementCount();
    List<AttributeMap> attributes = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      attributes.add(cellAttributes(row.getElement(i)));
    }
    List<Element> cells = newCells(doc, below ? row.getEndOffset() - 1 : row.getStartOffset(), n, below, null);
    Element added = new Element(doc, XML$Tag.ROW, EditContext.ownAttributes(row));
    for (int i = 0; i < n; i++) {
      Element c = cells.get(i);
      detach(c);
      c.attributes.setAttributes(attributes.get(i));
      added.add(i, c);
    }
    row.parent.add(row.getParentIndex() + (below ? 1 : 0), added);
    touch(doc, added.getElement(0).getStartOffset());
    ec.setCaretPosition(cells.get(0).getStartOffset());
  }

  /** Returns the grid column a cell starts at. */
  static int column(Element cell) {
    int col = 0;
    for (int i = 0; i < cell.getParentIndex(); i++) {
      col += span(cell.parent.getElement(i));
    }
    return col;
  }

  static int span(Element cell) {
    return Math.max(1, ElementUtil.toInt(cell.attributes.map.get("w:gridSpan"), 1));
  }

  /** Returns the cell of a row that covers a grid column, or its last cell. */
  static Element cellAt(Element row, int col) {
    for (int i = 0; i < row.getElementCount(); i++) {
      col -= span(row.getElement(i));
      if (col < 0) {
        return row.getElement(i);
      }
    }
    return row.getElement(row.getElementCount() - 1);
  }

  /**
   * Inserts a cell left or right of the cell at the caret: in every row for a column, else only
   * in the caret's row.
   */
  static void insertColumn(EditContext ec, XMLDocument doc, boolean right, boolean wholeColumn) throws DocumentException {
    Element cell = enclosing(ec, XML$Tag.CELL);
    if (cell == null) {
      return;
    }
    int col = column(cell);
    int inCell = ec.getSelectionStart() - cell.getStartOffset();
    List<Element> targets = new ArrayList<>();
    for (Element row : wholeColumn ? EditContext.ancestor(cell, XML$Tag.TABLE).children : List.of(cell.parent)) {
      targets.add(row == cell.parent ? cell : cellAt(row, col));
    }
    for (Element t : targets) {
      AttributeMap a = cellAttributes(t);
      Element c = newCells(doc, right ? t.getEndOffset() - 1 : t.getStartOffset(), 1, right, a).get(0);
      detach(c);
      t.parent.add(t.getParentIndex() + (right ? 1 : 0), c);
    }
    // The layout draws the grid's columns only: a row now wider than the grid gets one more.
    ColumnModel grid = new ColumnModel(EditContext.ancestor(cell, XML$Tag.TABLE));
    Element last = cell.parent.getElement(cell.parent.getElementCount() - 1);
    List<Integer> widths = grid.getWidths();
    if (!widths.isEmpty() && column(last) + span(last) > widths.size()) {
      widths.add(Math.min(right ? col + span(cell) : col, widths.size()), widths.get(Math.min(col, widths.size() - 1)));
      grid.setWidths(widths);
    }
    touch(doc, cell.getStartOffset());
    // The caret stays in its cell, also where a new cell's paragraph mark went in at it.
    ec.setCaretPosition(cell.getStartOffset() + inCell);
  }

  /** Removes the cells of the caret's grid column from every row, and the column from the grid. */
  static void deleteColumn(EditContext ec, XMLDocument doc) throws DocumentException {
    Element cell = enclosing(ec, XML$Tag.CELL);
    if (cell != null) {
      int col = column(cell);
      List<Element> cells = new ArrayList<>();
      Element table = EditContext.ancestor(cell, XML$Tag.TABLE);
      for (Element row : table.children) {
        Element c = cellAt(row, col);
        if (column(c) + span(c) > col) {
          cells.add(c);
        }
      }
      ColumnModel grid = new ColumnModel(table);
      List<Integer> widths = grid.getWidths();
      widths.subList(Math.min(col, widths.size()), Math.min(col + span(cell), widths.size())).clear();
      grid.setWidths(widths);
      remove(doc, cells);
    }
  }

  /** Selects the cells of the caret's grid column. */
  static void selectColumn(EditContext ec) {
    Element cell = enclosing(ec, XML$Tag.CELL);
    if (cell != null) {
      List<Element> rows = EditContext.ancestor(cell, XML$Tag.TABLE).children;
      int col = column(cell);
      ec.select(cellAt(rows.get(0), col).getStartOffset(), cellAt(rows.get(rows.size() - 1), col).getEndOffset());
    }
  }

  /**
   * Merges the selected cells: those of each row into its first one, which spans their grid
   * columns and gets their paragraphs; over several rows the first cells are merged vertically.
   */
  static void mergeCells(EditContext ec, XMLDocument doc) throws DocumentException {
    List<Element> cells = cells(ec);
    if (cells.size() < 2) {
      return;
    }
    Element first = null;
    for (Element c : cells) {
      if (first == null || c.parent != first.parent) {
        if (first != null) {
          first.attributes.addAttribute("w:vmerge", "on");
        }
        first = c;
        continue;
      }
      first.attributes.addAttribute("w:gridSpan", String.valueOf(span(first) + span(c)));
      if (first.attributes.map.containsKey("w:tcW@w:w")) {
        first.attributes.addAttribute("w:tcW@w:w", String.valueOf(ElementUtil.toInt(first.attributes.map.get("w:tcW@w:w"), 0)
            + ElementUtil.toInt(c.attributes.map.get("w:tcW@w:w"), 0)));
      }
      for (Element p : new ArrayList<>(c.children)) {
        detach(p);
        first.add(first.getElementCount(), p);
      }
      detach(c);
    }
    if (cells.get(0).parent != first.parent) {
      first.attributes.addAttribute("w:vmerge", "on");
      cells.get(0).attributes.addAttribute("w:vmerge", "restart");
      moveBelowIntoFirst(doc, cells);
    }
    touch(doc, cells.get(0).getStartOffset());
    ec.setCaretPosition(cells.get(0).getStartOffset());
  }

  /**
   * Moves the text of the vertically merged cells below the first merged cell into it (the
   * layout shows the first cell only), leaving each an empty paragraph.
   */
  private static void moveBelowIntoFirst(XMLDocument doc, List<Element> cells) throws DocumentException {
    XMLDocument.fix(doc.getRootElement());
    Element top = cells.get(0);
    for (Element c : cells) {
      if (c.parent != null && c.parent != top.parent && c.getEndOffset() - c.getStartOffset() > 1) {
        for (Element p : new ArrayList<>(c.children)) {
          doc.copyRange(top, c, p.getStartOffset(), p.getEndOffset() - 1, true, false);
        }
        doc.remove(c.getStartOffset(), c.getEndOffset() - 1 - c.getStartOffset());
      }
    }
  }

  /** Gives the cells of the selected rows equal widths that keep each row's total width. */
  static void equalWidth(EditContext ec, XMLDocument doc) throws DocumentException {
    List<Element> rows = rows(ec, doc);
    for (Element row : rows) {
      int total = 0;
      for (Element c : row.children) {
        total += ElementUtil.toInt(c.attributes.map.get("w:tcW@w:w"), 0);
      }
      Element last = row.getElement(row.getElementCount() - 1);
      int perColumn = total / (column(last) + span(last));
      for (Element c : row.children) {
        c.attributes.addAttribute("w:tcW@w:w", String.valueOf(perColumn * span(c)));
      }
    }
    // The layout draws the table's grid: its columns get equal shares of its width too.
    ColumnModel grid = new ColumnModel(rows.isEmpty() ? null : rows.get(0).parent);
    int n = rows.isEmpty() ? 0 : grid.getWidths().size();
    if (n > 0) {
      grid.setWidths(Collections.nCopies(n, grid.getTotalWidth() / n));
    }
    touch(doc, ec.getSelectionStart());
  }

  /** Gives the selected rows the greatest height set on any of them. */
  static void equalHeight(EditContext ec, XMLDocument doc) throws DocumentException {
    int height = 0;
    List<Element> rows = rows(ec, doc);
    for (Element row : rows) {
      height = Math.max(height, ElementUtil.toInt(row.attributes.map.get("w:trHeight"), 0));
    }
    for (Element row : rows) {
      if (height > 0) {
        row.attributes.addAttribute("w:trHeight", String.valueOf(height));
      }
    }
    touch(doc, ec.getSelectionStart());
  }

  /** Returns the rows the selection touches, or all rows of the table with a caret. */
  private static List<Element> rows(EditContext ec, XMLDocument doc) {
    int s = ec.getSelectionStart();
    if (s == ec.getSelectionEnd() && isInTable(ec)) {
      return enclosing(ec, XML$Tag.TABLE).children;
    }
    return doc.getElements(s, ec.getSelectionEnd() - s, XML$Tag.ROW);
  }

  /**
   * Splits the table at an offset before the row there, with an empty paragraph between the
   * parts.
   */
  static void splitTable(XMLDocument doc, int offset) throws DocumentException {
    Element row = doc.getElement(offset, XML$Tag.ROW);
    if (row == null || row.getParentIndex() == 0) {
      return;
    }
    Element table = row.parent;
    doc.insertString(row.getStartOffset(), "\n", null);
    Element p = doc.getParagraphElement(row.getStartOffset());
    detach(p);
    p.attributes.setAttributes(new AttributeMap());
    XMLDocument.fix(doc.getRootElement());
    Element rest = doc.split(table, row.getStartOffset());
    rest.parent.add(rest.getParentIndex(), p);
    touch(doc, p.getStartOffset());
  }
}
