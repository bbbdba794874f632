package com.tf.write.editor.ui.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * What a GridPicker shows: the largest grid, the grid shown at first, the cell size and an
 * optional footer line, and how one cell is filled.
 */
public class GridModel {

  private final int maxColumns;

  private final int maxRows;

  private final int originX;

  private final int originY;

  private final Dimension cellSize;

  private final String footerText;

  private Rectangle footerBounds;

  /**
   * @param maxColumns the most columns the grid grows to
   * @param maxRows the most rows the grid grows to
   * @param originX the columns shown at first
   * @param originY the rows shown at first
   * @param cellSize the pitch of one cell in pixels
   * @param footerText the text under the grid, or null
   */
  public GridModel(int maxColumns, int maxRows, int originX, int originY, Dimension cellSize,
      String footerText) {
    this.maxColumns = maxColumns;
    this.maxRows = maxRows;
    this.originX = originX;
    this.originY = originY;
    this.cellSize = cellSize;
    this.footerText = footerText;
  }

  public int getMaxColumns() {
    return maxColumns;
  }

  public int getMaxRows() {
    return maxRows;
  }

  public int getOriginX() {
    return originX;
  }

  public int getOriginY() {
    return originY;
  }

  public String getFooterText() {
    return footerText;
  }

  /** Keeps the measured size of the footer text. */
  public void setFooterBounds(Rectangle bounds) {
    footerBounds = bounds;
  }

  public Dimension getCellSize() {
    return cellSize;
  }

  /**
   * Fills one cell with the colour.
   *
   * @param index the number of the cell in its painting run
   */
  public void paintCell(Graphics g, int x, int y, int w, int h, Color color, int index) {
    g.setColor(color);
    g.fillRect(x, y, w, h);
  }
}
