package com.tf.write.model;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The table at an offset (or at the selection) and the edits of the table dialogs and rulers on
 * it: column widths, splitting and unmerging cells. Cells span w:gridSpan grid columns and merge
 * down with w:vmerge ("restart" on the first cell, "on" on the ones below).
 */
public class SelectionUtils {

  /** Split types: nothing merged, a selection that cannot be split, merged rows, columns, both. */
  public static final int SPLIT_NONE = 0, SPLIT_INVALID = 1, MERGED_ROWS = 2, MERGED_COLUMNS = 3, MERGED_CELL = 4;

  private final EditContext ec;
  private final XMLDocument doc;
  private final int offset;
  /** Rows the last splitRows made of the cell. */
  private int splitCount = 1;

  private SelectionUtils(EditContext ec, int offset) {
    this.ec = ec;
    this.doc = ec.getDocument();
    this.offset = offset;
  }

  /** Returns the table edits at an offset: of the innermost table there, or the outermost. */
  public static SelectionUtils create(EditContext ec, int offset, boolean outer) {
    Element t = ec.getDocument().getElement(offset, XML$Tag.TABLE);
    while (outer && t != null && EditContext.ancestor(t.parent, XML$Tag.TABLE) != null) {
      t = EditContext.ancestor(t.parent, XML$Tag.TABLE);
    }
    return new SelectionUtils(ec, outer && t != null ? t.getStartOffset() : offset);
  }

  /** Returns the table edits at the start of the selection. */
  public static SelectionUtils create(EditContext ec, boolean outer) {
    return create(ec, ec.getSelectionStart(), outer);
  }

  /** Returns whether ranges cover the whole table at the first one's start. */
  public static boolean isWholeTableSelected(EditContext ec, TextRange[] ranges) {
    Element t = ranges.length == 0 ? null : ec.getDocument().getElement(ranges[0].getStart(), XML$Tag.TABLE);
    return t != null && ranges[0].getStart() <= t.getStartOffset() && ranges[ranges.length - 1].getEnd() >= t.getEndOffset() - 1;
  }

  /** Returns the table, or null. */
  public Element getTable() {
    return doc.getElement(offset, XML$Tag.TABLE);
  }

  /** Returns the grid columns of the table. */
  public ColumnModel getTableModel() {
    return new ColumnModel(getTable());
  }

  private Element cell() {
    return doc.getElement(ec.getSelectionStart(), XML$Tag.CELL);
  }

  /** Returns the selected cells of the table, a Vector per row. */
  public Vector getRows(TextRange[] ranges) {
    Map<Element, Vector<Element>> rows = new LinkedHashMap<>();
    for (TextRange r : ranges) {
      for (Element c : doc.getElements(r.getStart(), r.getEnd() - r.getStart(), XML$Tag.CELL)) {
        if (c.parent.parent == getTable()) {
          rows.computeIfAbsent(c.parent, k -> new Vector<>()).add(c);
        }
      }
    }
    return rows.isEmpty() ? null : new Vector<>(rows.values());
  }

  /** Returns how many rows a cell covers with the cells merged below it. */
  public int getRowSpan(Element cell) {
    int n = 1;
    List<Element> rows = cell.parent.parent.children;
    for (int r = cell.parent.getParentIndex() + 1; r < rows.size(); r++, n++) {
      Element below = InsertColumnUtil.cellAt(rows.get(r), InsertColumnUtil.column(cell));
      if (ElementUtil.getMergeType(below.attributes, AttributeKey.ItselfOrFinal, AttributeValue.False) != 0) {
        break;
      }
    }
    return n;
  }

  /** Returns the grid columns the cell over a grid column of a row spans. */
  public int getSpan(int column, int row) {
    return InsertColumnUtil.span(InsertColumnUtil.cellAt(getTable().getElement(row), column));
  }

  /** Returns the width in twips of the cell at an offset. */
  public int getWidthAt(int offset) {
    return ElementUtil.toInt(doc.getElement(offset, XML$Tag.CELL).attributes.map.get("w:tcW@w:w"), 0);
  }

  /** Returns whether no selected cell is merged down, so rows can be added by splitting. */
  public boolean canAddRows(TextRange[] ranges) {
    Vector rows = getRows(ranges);
    if (rows == null) {
      return false;
    }
    for (Object row : rows) {
      for (Object c : (Vector) row) {
        if (((Element) c).attributes.map.containsKey("w:vmerge")) {
          return false;
        }
      }
    }
    return true;
  }

  /** Returns how the selected cells are merged: one of the split types. */
  public int getSplitType(TextRange[] ranges) {
    Vector rows = getRows(ranges);
    if (rows == null) {
      return SPLIT_INVALID;
    }
    boolean down = false;
    boolean across = false;
    for (Object row : rows) {
      for (Object c : (Vector) row) {
        down |= ((Element) c).attributes.map.containsKey("w:vmerge");
        across |= InsertColumnUtil.span((Element) c) > 1;
      }
    }
    return down && across ? MERGED_CELL : down ? MERGED_ROWS : across ? MERGED_COLUMNS : SPLIT_NONE;
  }

  /**
   * Unmerges the selected cells: a cell over several grid columns becomes one cell per column,
   * cells merged down become separate cells; then tells the views when update is set.
   */
  public void unmergeCells(boolean update, TextRange[] ranges) {
    edit(() -> unmerge(getRows(ranges)));
    if (update) {
      update();
    }
  }

  private void unmerge(Vector rows) throws DocumentException {
    for (Object row : rows) {
      for (Object o : (Vector) row) {
        Element c = (Element) o;
        c.attributes.removeAttribute("w:vmerge");
        int total = ElementUtil.toInt(c.attributes.map.get("w:tcW@w:w"), 0);
        int span = InsertColumnUtil.span(c);
        for (int i = span; i > 1; i--) {
          addCell(c, total / span);
        }
        if (total / span > 0) {
          c.attributes.addAttribute("w:tcW@w:w", String.valueOf(total - total / span * (span - 1)));
        }
        c.attributes.removeAttribute("w:gridSpan");
      }
    }
  }

  /** Inserts an empty cell after a cell, with its attributes and a width, and returns it. */
  private Element addCell(Element after, int width) throws DocumentException {
    AttributeMap a = EditContext.ownAttributes(after);
    a.removeAttribute("w:gridSpan");
    a.removeAttribute("w:vmerge");
    if (width > 0) {
      a.addAttribute("w:tcW@w:w", String.valueOf(width));
    }
    Element c = InsertColumnUtil.newCells(doc, after.getEndOffset() - 1, 1, true, a).get(0);
    InsertColumnUtil.detach(c);
    after.parent.add(after.getParentIndex() + 1, c);
    XMLDocument.fix(doc.getRootElement());
    return c;
  }

  /**
   * Selects the cell at the start of the selection, or with extend also the cells the last
   * splitRows made below it; rows selects whole rows.
   */
  public void updateSelection(EditContext ec, boolean extend, boolean rows) {
    Element c = cell();
    List<Element> all = c.parent.parent.children;
    Element last = all.get(Math.min(all.size() - 1, c.parent.getParentIndex() + (extend ? splitCount - 1 : 0)));
    Element end = rows ? last : InsertColumnUtil.cellAt(last, InsertColumnUtil.column(c));
    ec.select(rows ? c.parent.getStartOffset() : c.getStartOffset(), end.getEndOffset());
  }

  /**
   * Splits the cell at the start of the selection into rows: a cell merged down over as many
   * rows is unmerged, else new rows are added below whose other cells merge with those above.
   *
   * @return 0, or the rows of a merged cell that cannot be split into that many
   */
  public int splitRows(ActionEvent e, int rows) {
    Element c = cell();
    int span = getRowSpan(c);
    splitCount = rows;
    boolean merged = span > 1 || c.attributes.map.containsKey("w:vmerge");
    if (merged && span != rows) {
      return span;
    }
    edit(() -> splitRows(c, span, merged, rows));
    return 0;
  }

  private void splitRows(Element c, int span, boolean merged, int rows) throws DocumentException {
    if (merged) {
      List<Element> all = c.parent.parent.children;
      for (int r = c.parent.getParentIndex(); r < c.parent.getParentIndex() + span; r++) {
        InsertColumnUtil.cellAt(all.get(r), InsertColumnUtil.column(c)).attributes.removeAttribute("w:vmerge");
      }
    } else {
      Element row = c.parent;
      int start = c.getStartOffset();
      for (int i = 1; i < rows; i++) {
        ec.setCaretPosition(start);
        InsertColumnUtil.insertRow(ec, doc, true);
        Element added = row.parent.getElement(row.getParentIndex() + 1);
        for (int k = 0; k < row.getElementCount(); k++) {
          Element old = row.getElement(k);
          Element neu = added.getElement(k);
          if (InsertColumnUtil.span(old) > 1) {
            neu.attributes.addAttribute("w:gridSpan", old.attributes.map.get("w:gridSpan"));
          }
          if (old != c) {
            neu.attributes.addAttribute("w:vmerge", "on");
            if (!old.attributes.map.containsKey("w:vmerge")) {
              old.attributes.addAttribute("w:vmerge", "restart");
            }
          }
        }
      }
      ec.setCaretPosition(start);
    }
  }

  /**
   * Splits the cell over a grid column in the row of the selection start into cells of equal
   * width (a total width in twips, or the cell's own when 0); more cells than it has grid
   * columns widen the grid and the other rows' cells there. The caret then moves to the row
   * below, for the next split.
   */
  public void splitColumnsWithWidth(ActionEvent e, int column, int cells, boolean update, int width) {
    edit(() -> splitColumns(column, cells, width));
    if (update) {
      update();
    }
  }

  private void splitColumns(int column, int cells, int width) throws DocumentException {
    Element row = cell().parent;
    Element c = InsertColumnUtil.cellAt(row, column);
    int span = InsertColumnUtil.span(c);
    int total = width > 0 ? width : ElementUtil.toInt(c.attributes.map.get("w:tcW@w:w"), 0);
    int w = total / cells;
    if (cells > span) {
      ColumnModel grid = getTableModel();
      List<Integer> cols = grid.getWidths();
      int col = InsertColumnUtil.column(c);
      if (cols.size() >= col + span) {
        cols.subList(col, col + span).clear();
        for (int i = 0; i < cells; i++) {
          cols.add(col, w);
        }
        grid.setWidths(cols);
      }
      for (Element other : row.parent.children) {
        Element o = InsertColumnUtil.cellAt(other, col + span - 1);
        if (other != row) {
          o.attributes.addAttribute("w:gridSpan", String.valueOf(InsertColumnUtil.span(o) + cells - span));
        }
      }
      span = cells;
    }
    c.attributes.addAttribute("w:gridSpan", String.valueOf(span - (span / cells) * (cells - 1)));
    c.attributes.addAttribute("w:tcW@w:w", String.valueOf(total - w * (cells - 1)));
    for (int i = 1; i < cells; i++) {
      addCell(c, w).attributes.addAttribute("w:gridSpan", String.valueOf(span / cells));
    }
    fitGrid(row.parent);
    Element next = row.getParentIndex() + 1 < row.parent.getElementCount() ? row.parent.getElement(row.getParentIndex() + 1) : row;
    ec.setCaretPosition(InsertColumnUtil.cellAt(next, column).getStartOffset());
  }

  /**
   * Gives the table of cells with widths a grid column between each two cell boundaries of its
   * rows, and each cell the grid columns its width covers, so every row is drawn as wide as its cells.
   */
  private static void fitGrid(Element table) {
    TreeSet<Integer> edges = new TreeSet<>(List.of(0));
    for (Element r : table.children) {
      int x = 0;
      for (Element o : r.children) {
        int w = ElementUtil.toInt(o.attributes.map.get("w:tcW@w:w"), 0);
        if (w <= 0) {
          return;
        }
        edges.add(x += w);
      }
    }
    List<Integer> cols = new ArrayList<>();
    for (int x : edges.tailSet(0, false)) {
      cols.add(x - edges.lower(x));
    }
    new ColumnModel(table).setWidths(cols);
    for (Element r : table.children) {
      int x = 0;
      for (Element o : r.children) {
        int end = x + ElementUtil.toInt(o.attributes.map.get("w:tcW@w:w"), 0);
        int n = edges.subSet(x, false, end, true).size();
        if (n != InsertColumnUtil.span(o)) {
          o.attributes.addAttribute("w:gridSpan", String.valueOf(n));
        }
        x = end;
      }
    }
  }

  /** Splits the cell the caret of the Draw Table tool is in into two columns. */
  public void drawCell(ActionEvent e) {
    ec.setCaretPosition(offset);
    splitColumnsWithWidth(e, InsertColumnUtil.column(cell()), 2, true, 0);
  }

  /** Returns whether the cells of a row from a cell index on hold no text. */
  public boolean isRowEmpty(int row, int fromCell) {
    Element r = getTable().getElement(row);
    for (Element c : r.children.subList(fromCell, r.getElementCount())) {
      if (!c.getText().replace("\n", "").isEmpty()) {
        return false;
      }
    }
    return true;
  }

  /** Sets the width of the table, scaling its grid columns and cells to it. */
  public void applyWidth(TableWidth width) {
    Element t = getTable();
    ColumnModel grid = getTableModel();
    int total = grid.getTotalWidth();
    List<Integer> cols = grid.getWidths();
    cols.replaceAll(w -> total == 0 ? w : w * width.width / total);
    grid.setWidths(cols);
    ElementUtil.setTableWidth(t.attributes, width);
    apply();
  }

  /** Sets the width of a grid column of the table (the cell ruler's column at a position). */
  public void resizeCellColumn(int width, int position) {
    ColumnModel grid = getTableModel();
    List<Integer> cols = grid.getWidths();
    if (position >= 0 && position < cols.size()) {
      cols.set(position, width);
      grid.setWidths(cols);
    }
  }

  /** Sets the width of a text column of the section at the offset. */
  public void resizeSectionColumn(int width, int position) {
    AttributeMap s = doc.getElement(offset, XML$Tag.SECTION).attributes;
    int[] w = ElementUtil.getColumnWidths(s, AttributeKey.ItselfOrFinal, AttributeValue.False);
    if (w != null && position >= 0 && position < w.length) {
      w[position] = width;
      ElementUtil.setColumnWidths(s, w);
    }
  }

  /** Gives each cell of the table the width of the grid columns it spans. */
  public void apply() {
    Element t = getTable();
    List<Integer> cols = t == null ? List.of() : getTableModel().getWidths();
    for (Element row : cols.isEmpty() ? List.<Element>of() : t.children) {
      for (Element c : row.children) {
        int col = InsertColumnUtil.column(c);
        int end = Math.min(cols.size(), col + InsertColumnUtil.span(c));
        c.attributes.addAttribute("w:tcW@w:w", String.valueOf(cols.subList(Math.min(col, end), end).stream().mapToInt(Integer::intValue).sum()));
      }
    }
  }

  /** Tells the document's listeners and views that the table changed. */
  public void update() {
    edit(() -> { });
  }

  /** An edit of the table's elements. */
  private interface Edit {
    void run() throws DocumentException;
  }

  /** Runs an edit and tells the document's listeners; the offsets it uses are the document's own. */
  private void edit(Edit edit) {
    try {
      edit.run();
      InsertColumnUtil.touch(doc, offset);
    } catch (DocumentException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /** Sets the alignment (0 left, 1 center, 2 right, 3 decimal, 4 bar) of the selected paragraphs' tab stops. */
  public void setTabAlignment(int alignment) {
    String val = new String[] {"left", "center", "right", "decimal", "bar"}[alignment];
    int s = ec.getSelectionStart();
    for (Element p : doc.getElements(s, ec.getSelectionEnd() - s, XML$Tag.PARAGRAPH)) {
      p.attributes.map.replaceAll((k, v) -> k.toString().startsWith("w:tabs/") && k.toString().endsWith("@w:val") ? val : v);
    }
  }

  /** Returns the grid column of the cell at the selection start, or -1. */
  public int getActiveColumn() {
    return cell() == null ? -1 : InsertColumnUtil.column(cell());
  }

  /** Returns whether the ruler shows the cells of a table: the selection starts in one. */
  public boolean getCellLayout() {
    return cell() != null;
  }

  /** Returns where the cells of the selection start's row begin and end, in twips from the table's left. */
  public int[] getCellPositions() {
    Element c = cell();
    int[] x = new int[c == null ? 0 : c.parent.getElementCount() + 1];
    for (int i = 1; i < x.length; i++) {
      x[i] = x[i - 1] + ElementUtil.toInt(c.parent.getElement(i - 1).attributes.map.get("w:tcW@w:w"), 0);
    }
    return x;
  }

  /** Returns the table's left and right cell margins in twips (108 by default). */
  public int[] getCellMargins() {
    Element t = getTable();
    return t == null ? new int[] {108, 108} : new int[] {ElementUtil.toInt(t.attributes.map.get("w:tblCellMar/w:left@w:w"), 108),
        ElementUtil.toInt(t.attributes.map.get("w:tblCellMar/w:right@w:w"), 108)};
  }
}
