package com.tf.write.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid columns of a table: the widths of its w:tblGrid (in twips) and its rows.
 */
public class ColumnModel {

  private final Element table;

  /** Creates the model of a table element. */
  public ColumnModel(Element table) {
    this.table = table;
  }

  /** Returns the widths of the grid columns in twips. */
  public List<Integer> getWidths() {
    List<Integer> w = new ArrayList<>();
    for (Object v; (v = table.attributes.map.get(key(w.size()))) != null; ) {
      w.add(ElementUtil.toInt(v, 0));
    }
    return w;
  }

  /** Replaces the widths of the grid columns. */
  public void setWidths(List<Integer> widths) {
    table.attributes.map.keySet().removeIf(k -> k.toString().startsWith("w:tblGrid/"));
    for (int i = 0; i < widths.size(); i++) {
      table.attributes.addAttribute(key(i), String.valueOf(widths.get(i)));
    }
  }

  private static String key(int i) {
    return "w:tblGrid/w:gridCol" + (i > 0 ? "[" + (i + 1) + "]" : "") + "@w:w";
  }

  /** Returns the width of the table: the sum of its grid columns, else its w:tblW. */
  public int getTotalWidth() {
    int total = getWidths().stream().mapToInt(Integer::intValue).sum();
    return total > 0 ? total : ElementUtil.toInt(table.attributes.map.get("w:tblW@w:w"), 0);
  }

  /** Returns the index of the row of the table that holds an offset. */
  public int getRowIndex(int offset) {
    return table.getElementIndex(offset);
  }
}
