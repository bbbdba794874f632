package com.tf.write.editor.ui.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The picker privately used in drop down list button.
 */
public class GridPicker extends JPanel implements MouseListener,
        MouseMotionListener {
    
    /**
     * Initial grid size in cells, taken from the model's origin; resetSelection returns gridSize
     * to it.
     */
    private Point cellOrigin;
    /**
     * Number of columns (x) and rows (y) currently drawn. Dragging can grow it up to maxColumns
     * and maxRows.
     */
    private Point gridSize;
    /**
     * Zero-based index of the far corner of the selection; (-1, -1) means nothing is selected.
     */
    private Point selectedCell;
    private Point hoverCell;
    /**
     * x is the left margin of the grid; y is where the grid starts below the label line.
     */
    private Point labelOrigin;
    private Color highlightColor;
    
    private GridModel model;
    private Rectangle labelBounds;
    
    private int cellWidth;
    private int cellHeight;
    private int maxColumns;
    private int maxRows;
    
    /**
     * "GET-X" is replaced by the row count and "GET-Y" by the column count; when null, "rows,
     * columns" is shown.
     */
    public String coordinateFormat;
    private ControlPanel popupHost;
    /**
     * Text shown while no cell is selected.
     */
    public String defaultText;
    private boolean isSelecting;
    
    /**
     * Set by drawSelectionLabel and zero when nothing is selected; mouseReleased notifies the host
     * only when they are non-zero.
     */
    public int selectedColumns;
    public int selectedRows;
    final ControlPanel host;
    
    /**
     * Constructor - GridPicker
     * 
     */
    public GridPicker(ControlPanel owner, ControlPanel popupOwner,
            GridModel model) {
        super();
        
        // These defaults are overwritten below from the model; only the cell size waits for
        // setLabelText.
        cellOrigin = new Point(5, 10);
        gridSize = new Point(0, 0);
        selectedCell = new Point(-1, -1);
        hoverCell = new Point(0, 0);
        labelOrigin = new Point(2, 19);
        highlightColor = new Color(0, 0, 128);
        
        cellWidth = 5;
        cellHeight = 5;
        maxColumns = 10;
        maxRows = 10;
        
        this.host = owner;
        
        // Set the listeners.
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        // Set the properties.
        this.popupHost = popupOwner;
        this.model = model;
        // A model limit of zero or less keeps the default of 10.
        if (this.model.getMaxColumns() > 0) {
            this.maxColumns = this.model.getMaxColumns();
        }
        if (this.model.getMaxRows() > 0) {
            this.maxRows = this.model.getMaxRows();
        }
        // The limits are raised so the initial grid never exceeds them. For example, with
        // maxColumns 10 and origin x 12, maxColumns becomes 12.
        if (this.model.getOriginX() > this.maxColumns) {
            this.maxColumns = this.model.getOriginX();
        }
        if (this.model.getOriginY() > this.maxRows) {
            this.maxRows = this.model.getOriginY();
        }
        this.cellOrigin.setLocation(this.model.getOriginX(), this.model
                .getOriginY());
        this.gridSize.setLocation(this.cellOrigin);
        this.labelBounds = new Rectangle();
        
        setBackground(ControlPanel.BACKGROUND_COLOR);
    }
    /**
     * Override the "getPreferredSize" method.
     * 
     * @return The dimension
     */
    @Override
    public Dimension getPreferredSize() {
        // For example, 5 columns of 5 pixels with a left margin of 2 give a width of 5*5+2+1 = 28.
        int width = this.gridSize.x * this.cellWidth + this.labelOrigin.x + 1;
        int height = this.gridSize.y * this.cellHeight + this.labelOrigin.y + 1;
        return new Dimension(width, height);
    }
    /**
     * Paint all components.
     * 
     * @param g
     *            The graphics
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        int count = 0;
        int i, j;
        // Draw the selection area text.
        this.drawSelectionLabel(g, this.selectedCell);
        // Draw the grid cells and initialize colors.
        for (i = 0; i < this.gridSize.x; i++) {
            for (j = 0; j < this.gridSize.y; j++) {
                Point point = new Point(i, j);
                this.drawCell(g, point);
                this.fillCell(g, Color.white, point, count++);
            }
        }
        // Color the selection area.
        count = 0;
        // With no selection (-1, -1) these loops run zero times. Otherwise the rectangle from (0,
        // 0) to selectedCell inclusive is highlighted, with count restarting at 0.
        for (i = 0; i <= this.selectedCell.x; i++) {
            for (j = 0; j <= this.selectedCell.y; j++) {
                Point point = new Point(i, j);
                
                this.fillCell(g, this.highlightColor, point, count++);
            }
        }
    }
    /**
     * Set the size of the text.
     * 
     * @param text
     *            the label text
     */
    public void setLabelText(String text) {
        // Only the height of the text is used, and the text itself is not kept. A null text leaves
        // the layout unchanged.
        if (text == null) {
            return;
        }
        // Calculate the height of the text.
        Rectangle bounds = this.measureText(text, null);
        
        // The grid starts 2 pixels below one line of text; a font height of 15 gives labelOrigin.y
        // 17.
        this.labelOrigin.setLocation(this.labelOrigin.getX(), bounds.height + 2);
        // Calculate the size of the footer
        if (this.model.getFooterText() != null) {
            bounds = this.measureText(this.model.getFooterText(), null);
            // Footer bounds are passed to the model before the cell size is read back from it.
            this.model.setFooterBounds(bounds);
        }
        this.setCellSize(this.model);
    }
    /**
     * Set the highlight color.
     * 
     * @param color
     *            The color
     */
    public void setHighlightColor(Color color) {
        this.highlightColor = color;
    }
    /**
     * Reset the selection area.
     */
    public void resetSelection() {
        // Does not repaint; the next paint shows the reset state.
        this.selectedCell.setLocation(-1, -1);
        this.gridSize.setLocation(this.cellOrigin);
    }
    /**
     * Set the selecting flag.
     * 
     * @param isSelecting
     *            true if the picker is selecting, false otherwise
     */
    public void setSelecting(boolean isSelecting) {
        this.isSelecting = isSelecting;
    }
    /**
     * Check whether the picker is being selecting.
     * 
     * @return true if the picker is being selecting, false otherwise
     */
    public boolean isSelecting() {
        return this.isSelecting;
    }
    // ========================================================================
    // Event methods
    // ========================================================================
    /**
     * This is called when the event is "mouse clicked".
     * 
     * @param e
     *            The mouse event
     */
    public void mouseClicked(MouseEvent e) {
        
    }
    /**
     * Capture the mouse. This is called when the event is "mouse pressed".
     * 
     * @param e
     *            The mouse event
     */
    public void mousePressed(MouseEvent e) {
        // Clearing the flag here lets the following release close the popup and report the
        // selection.
        this.setSelecting(false);
        // Set the new selection area.
        this.selectedCell.x = this.toColumn(e.getX());
        this.selectedCell.y = this.toRow(e.getY());
        // Color the selection area.
        Graphics g = this.getGraphics();
        Point point = null;
        for (int i = 0; i <= this.selectedCell.x; i++) {
            // The cell index restarts for each column.
            int count = 0;
            for (int j = 0; j <= this.selectedCell.y; j++) {
                point = new Point(i, j);
                this.fillCell(g, this.highlightColor, point, count++);
                point = null;
            }
        }
        this.drawSelectionLabel(g, this.selectedCell);
        // Dispose the graphics.
        g.dispose();
    }
    /**
     * Free the mouse. This is called when the event is "mouse released".
     * 
     * @param e
     *            The mouse event
     */
    public void mouseReleased(MouseEvent e) {
        // While the selecting flag is set, a release neither closes the popup nor notifies the
        // host.
        if (this.isSelecting()) {
            return;
        }
        // Clamp the selected size.
        if ((this.selectedCell.x >= 0) && (this.selectedCell.y >= 0)) {
            int columns = this.selectedCell.x + 1;
            int rows = this.selectedCell.y + 1;
            if (columns > this.maxColumns) {
                columns = this.maxColumns;
            }
            if (rows > this.maxRows) {
                rows = this.maxRows;
            }
        }
        // Hide the popup menu.
        if (this.popupHost.getPopupMenu() != null) {
            this.popupHost.getPopupMenu().setVisible(false);
        }
        // Both counts are zero only when the last label drawn had no selection.
        if ((this.selectedRows == 0) && (this.selectedColumns == 0)) {
            return;
        }
        // Fire the new event.
        this.popupHost.onGridSelected();
        
    }
    /**
     * This is called when the event is "mouse entered".
     * 
     * @param e
     *            The mouse event
     */
    public void mouseEntered(MouseEvent e) {
    }
    /**
     * This is called when the event is "mouse exited".
     * 
     * @param e
     *            The mouse event
     */
    public void mouseExited(MouseEvent e) {
    }
    /**
     * Select the cells by mouse. This is called when the event is "mouse
     * dragged".
     * 
     * @param e
     *            The mouse event
     */
    public void mouseDragged(MouseEvent e) {
        this.hoverCell.x = this.toColumn(e.getX());
        this.hoverCell.y = this.toRow(e.getY());
        // The pointer is still in the selected cell, so there is nothing to repaint.
        if (this.hoverCell.equals(this.selectedCell)) {
            return;
        }
        // Check the cells size.
        if ((this.hoverCell.x >= this.gridSize.x)
                && (this.gridSize.x < this.maxColumns)) {
            ++this.gridSize.x;
            this.refreshPopup();
        }
        if ((this.hoverCell.y >= this.gridSize.y)
                && (this.gridSize.y < this.maxRows)) {
            ++this.gridSize.y;
            this.refreshPopup();
        }
        // Limits the cell to what fits in the current width. With width 28, margin 2 and cell
        // width 5, toColumn(28) is (28-3)/5 = 5, so the last column index is 4.
        this.hoverCell.x = Math.min(this.hoverCell.x, this
                .toColumn(this.getBounds().width) - 1);
        this.hoverCell.y = Math.min(this.hoverCell.y, this
                .toRow(this.getBounds().height) - 1);
        // Paint the range.
        Graphics g = this.getGraphics();
        // paintRange uses the old corner to repaint only the changed cells, so it must run before
        // selectedCell is updated.
        this.paintRange(g, this.selectedCell, this.hoverCell);
        this.selectedCell.setLocation(this.hoverCell);
        this.drawSelectionLabel(g, this.selectedCell);
        // Dispose the graphics.
        g.dispose();
    }
    /**
     * Highlight the cells. This is called when the event is "mouse moved".
     * 
     * @param e
     *            The mouse event
     */
    public void mouseMoved(MouseEvent e) {
        // Same as dragging, except that moving the pointer never grows the grid.
        this.hoverCell.x = this.toColumn(e.getX());
        this.hoverCell.y = this.toRow(e.getY());
        if (this.hoverCell.equals(this.selectedCell)) {
            return;
        }
        this.hoverCell.x = Math.min(this.hoverCell.x, this
                .toColumn(this.getBounds().width) - 1);
        this.hoverCell.y = Math.min(this.hoverCell.y, this
                .toRow(this.getBounds().height) - 1);
        // Paint the range.
        Graphics g = this.getGraphics();
        this.paintRange(g, this.selectedCell, this.hoverCell);
        this.selectedCell.setLocation(this.hoverCell);
        this.drawSelectionLabel(g, this.selectedCell);
        // Dispose the graphics.
        g.dispose();
    }
    // ========================================================================
    // private methods
    // ========================================================================
    /**
     * Draw the selection area.
     * 
     * @param g
     *            The graphics
     * @param point
     *            The last selected cell
     */
    private void drawSelectionLabel(Graphics g, Point point) {
        // Set the selected area information.
        String text = null;
        // A negative index means there is no selection, so both counts are zeroed.
        if ((point.x < 0) || (point.y < 0)) {
            this.selectedColumns = 0;
            this.selectedRows = 0;
            text = this.defaultText;
        } else {
            // Converts a zero-based index to a count: cell (3, 1) gives 4 columns and 2 rows, each
            // capped at its limit.
            this.selectedColumns = point.x + 1;
            this.selectedRows = point.y + 1;
            if (this.selectedColumns > this.maxColumns) {
                this.selectedColumns = this.maxColumns;
            }
            if (this.selectedRows > this.maxRows) {
                this.selectedRows = this.maxRows;
            }
            text = this.formatLabel(this.selectedRows, this.selectedColumns);
        }
        // Draw the selection label.
        this.labelBounds = this.measureText(text, g);
        // Centred horizontally; the x position is negative when the text is wider than the panel.
        this.labelBounds.x = (this.getWidth() - this.labelBounds.width) / 2;
        
        g.setColor(ControlPanel.BACKGROUND_COLOR);
        // Clears one line height at the top so the previous label does not show through. The text
        // is drawn 1 pixel below the ascent.
        g.fillRect(0, 0, this.getWidth(), labelBounds.height);
        g.setColor(Color.black);
        g.drawString(text, this.labelBounds.x, this.labelBounds.y + 1);
    }
    /**
     * Draw the cell.
     * 
     * @param g
     *            The graphics
     * @param point
     *            The cell
     */
    private void drawCell(Graphics g, Point point) {
        Point cellPos = new Point(0, 0);
        cellPos.x = point.x * this.cellWidth;
        cellPos.y = point.y * this.cellHeight;
        g.setColor(ControlPanel.GRID_LINE_COLOR);
        // The outline starts 1 pixel into each cell and spans cellWidth-3. drawRect covers width+1
        // pixels, so a 5-pixel cell gets a 3-pixel outline and a 2-pixel gap.
        g.drawRect(this.labelOrigin.x + 1 + cellPos.x, this.labelOrigin.y + 1
                + cellPos.y, this.cellWidth - 3, this.cellHeight - 3);
        cellPos = null;
    }
    /**
     * Fill the cell.
     * 
     * @param g
     *            The graphics
     * @param color
     *            The color
     * @param c
     *            The column
     * @param r
     *            The row
     * @param index
     *            The index
     */
    private void fillCellAt(Graphics g, Color color, int c, int r, int index) {
        this.fillCell(g, color, new Point(c, r), index);
    }
    /**
     * Fill the cell.
     * 
     * @param g
     *            The graphics
     * @param color
     *            The color
     * @param point
     *            The cell
     * @param index
     *            The index
     */
    private void fillCell(Graphics g, Color color, Point point, int index) {
        // Cells with a negative index, such as a (-1, -1) selection, are ignored.
        if ((point.x < 0) || (point.y < 0)) {
            return;
        }
        Point cellPos = new Point(0, 0);
        cellPos.x = point.x * this.cellWidth;
        cellPos.y = point.y * this.cellHeight;
        // The fill starts 1 pixel further in than the outline and is 4 pixels smaller than the
        // cell pitch.
        this.model.paintCell(g, this.labelOrigin.x + 2 + cellPos.x,
                this.labelOrigin.y + 2 + cellPos.y, this.cellWidth - 4,
                this.cellHeight - 4, color, index);
        cellPos = null;
    }
    /**
     * Paint the range.
     * 
     * @param g
     *            The graphics
     * @param oldPnt
     *            The old cell point
     * @param newPnt
     *            The new cell point
     */
    private void paintRange(Graphics g, Point oldPnt, Point newPnt) {
        int i, j;
        // Only the cells that change are repainted. When the corner moves right, the new columns
        // are filled over the old rows. When it moves down, the new rows are filled over the old
        // columns. When it moves both ways, the new corner block is filled as well. Shrinking
        // paints the dropped cells white in the same three parts. The index passed is the row
        // number.
        if (oldPnt.x < newPnt.x) { // Draw (mouse down and move) or paint
                                    // selection
            for (i = oldPnt.x; i < newPnt.x; i++) {
                for (j = 0; j <= oldPnt.y; j++) {
                    this.fillCellAt(g, this.highlightColor, i + 1, j, j);
                }
            }
        }
        if (oldPnt.y < newPnt.y) { // Draw (mouse down and move) or paint
                                    // selection
            for (i = oldPnt.y; i < newPnt.y; i++) {
                for (j = 0; j <= oldPnt.x; j++) {
                    this.fillCellAt(g, this.highlightColor, j, i + 1, i + 1);
                }
            }
        }
        // Paint the new selection
        if ((oldPnt.x < newPnt.x) && (oldPnt.y < newPnt.y)) {
            for (i = oldPnt.x; i < newPnt.x; i++) {
                for (j = oldPnt.y; j < newPnt.y; j++) {
                    this.fillCellAt(g, this.highlightColor, i + 1, j + 1, j + 1);
                }
            }
        }
        // Paint the deselection (partial or full).
        if (oldPnt.x > newPnt.x) { // Draw (mouse down and move) or paint
                                    // selection
            for (i = oldPnt.x; i > newPnt.x; i--) {
                for (j = 0; j <= newPnt.y; j++) {
                    this.fillCellAt(g, Color.white, i, j, j);
                }
            }
        }
        if (oldPnt.y > newPnt.y) { // Draw (mouse down and move) or paint
                                    // selection
            for (i = oldPnt.y; i > newPnt.y; i--) {
                for (j = 0; j <= newPnt.x; j++) {
                    this.fillCellAt(g, Color.white, j, i, i);
                }
            }
        }
        // Paint the new deselection
        if ((oldPnt.x > newPnt.x) && (oldPnt.y > newPnt.y)) {
            for (i = oldPnt.x; i > newPnt.x; i--) {
                for (j = oldPnt.y; j > newPnt.y; j--) {
                    this.fillCellAt(g, Color.white, i, j, j);
                }
            }
        }
    }
    /**
     * Convert the x-coordinate to the number of a column.
     * 
     * @param x
     *            The x-coordinate
     * @return The number of the column
     */
    private int toColumn(int x) {
        // Pixels before the first cell map to -1; without this, integer division would turn small
        // negatives into 0. With margin 2 and cell width 5, x = 2 gives -1, x = 3 gives 0 and x =
        // 8 gives 1.
        if ((x - (this.labelOrigin.x + 1)) < 0) {
            return -1;
        }
        return ((x - (this.labelOrigin.x + 1)) / this.cellWidth);
    }
    /**
     * Convert the y-coordinate to the number of a row.
     * 
     * @param y
     *            The y-coordinate
     * @return The number of a row
     */
    private int toRow(int y) {
        // Same rule vertically. With labelOrigin.y 19, y = 19 gives -1 and y = 20 gives row 0.
        if ((y - (this.labelOrigin.y + 1)) < 0) {
            return -1;
        }
        return ((y - (this.labelOrigin.y + 1)) / this.cellHeight);
    }
    /**
     * Format the text.
     * 
     * @param r
     *            The row
     * @param c
     *            The column
     * @return The formatted text
     */
    private String formatLabel(int r, int c) {
        // For example, 2 rows and 3 columns give "2, 3".
        if (this.coordinateFormat == null) {
            return (r + ", " + c);
        }
        String text = this.coordinateFormat;
        // Only the first occurrence of each placeholder is replaced; 5 is the length of "GET-X"
        // and "GET-Y". With 2 rows and 3 columns, "GET-X x GET-Y" becomes "2 x 3".
        int index = text.indexOf("GET-X", 0);
        if (index != -1) {
            text = text.substring(0, index) + r
                    + text.substring(index + 5, text.length());
        }
        index = text.indexOf("GET-Y", 0);
        if (index != -1) {
            text = text.substring(0, index) + c
                    + text.substring(index + 5, text.length());
        }
        return text;
    }
    /**
     * Set the size of the cells.
     * 
     * @param model
     *            The grid model
     */
    private void setCellSize(GridModel model) {
        Dimension dimension = model.getCellSize();
        // Fractional sizes are truncated toward zero.
        this.cellWidth = (int) dimension.getWidth();
        this.cellHeight = (int) dimension.getHeight();
    }
    /**
     * Get the size of the text.
     * 
     * @param target
     *            The text
     * @param g
     *            The graphics
     * @return The rectangle
     */
    private Rectangle measureText(String target, Graphics g) {
        Rectangle r = new Rectangle();
        FontMetrics fm = null;
        // Without a Graphics, such as before the first paint, the component's own font is
        // measured.
        if (g == null) {
            fm = this.getFontMetrics(this.getFont());
            
            
        } else {
            fm = g.getFontMetrics();
        }
        r.x = 0;
        // y holds the ascent so callers can use it as the baseline offset.
        r.y = fm.getAscent();
        r.width = fm.charsWidth(target.toCharArray(), 0, target.length());
        r.height = fm.getHeight();
        return r;
    }
    /**
     * Refresh the popup menu.
     */
    private void refreshPopup() {
        if (this.popupHost.getPopupMenu() != null) {
            JPopupMenu popupMenu = this.popupHost.getPopupMenu();
            
            // Hiding and showing again makes the popup take the picker's new preferred size.
            popupMenu.invalidate();
            popupMenu.revalidate();
            popupMenu.setVisible(false);
            popupMenu.setVisible(true);
            popupMenu = null;
        }
    }
}
