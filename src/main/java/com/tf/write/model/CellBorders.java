package com.tf.write.model;

import com.tf.write.model.view5.view.CellBox;

/**
 * The borders of a paragraph, cell or table, in the order top, left, bottom, right (then the
 * inner horizontal and vertical borders of a table); a side without a border is null.
 */
public class CellBorders {

  public Border2[] sides;

  /** The cells the borders of a table run around, by row; null for a paragraph. */
  public CellBox[][] cells;

  /** @return a copy with copies of the borders */
  public CellBorders copy() {
    CellBorders c = new CellBorders();
    c.sides = new Border2[sides.length];
    for (int i = 0; i < sides.length; i++) {
      c.sides[i] = sides[i] == null ? null : sides[i].copy();
    }
    return c;
  }
}
