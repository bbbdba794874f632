/*
 * Draws a small page diagram that shows where the page number will sit, either on one page or on
 * two facing pages. PageNumberDialog forwards combo changes through positionChanged and
 * alignmentChanged, which move the cursor cells and decide whether facing pages are shown. paint
 * clears and draws the page outlines first, then the cursor marks, then the text lines from
 * PageNumberDialog.getDiagramLines over them.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class PageNumberPreview extends JPanel {
    /**
     * Cell numbers 0 to 8 address the single or left page as row = cell / 3 and column = cell % 3,
     * while 9 to 17 address the right page, whose row is cell / 3 - 3.
     */
    private final static int CELL_0 = 0;
    private final static int CELL_1 = 1;
    private final static int CELL_2 = 2;
    private final static int CELL_3 = 3;
    private final static int CELL_4 = 4;
    private final static int CELL_5 = 5;
    private final static int CELL_6 = 6;
    private final static int CELL_7 = 7;
    private final static int CELL_8 = 8;
    private final static int CELL_9 = 9;
    private final static int CELL_10 = 10;
    private final static int CELL_11 = 11;
    private final static int CELL_12 = 12;
    private final static int CELL_13 = 13;
    private final static int CELL_14 = 14;
    private final static int CELL_15 = 15;
    private final static int CELL_16 = 16;
    private final static int CELL_17 = 17;
    private final static int CELL_18 = 18;

    /**
     * Turned on for inside or outside placements, which need two facing pages to show the
     * difference.
     */
    private boolean doublePage;

    /**
     * Cursor cells for the single or left page and for the right page; they start at 8 and 17, the
     * bottom row and right column, and move only through updatePosition and updateAlignment.
     */
    private int cellX;
    private int cellY;

    private int positionIndex;
    private int alignmentIndex;

    /**
     * X coordinates of the three cursor columns: row 0 for the single page, row 1 for the left
     * facing page and row 2 for the right facing page.
     */
    private int[][] cellColumns = {
        {47, 71, 94},
        {11, 33, 56},
        {82, 103, 126}
    };

    /**
     * Y coordinates of the top, middle and bottom cursor rows, shared by every page layout.
     */
    private int[] cellRows = {10, 46, 83};

    public static final int PAGE_SIDE_LEFT = 0x02;
    public static final int PAGE_SIDE_RIGHT = 0x03;

    private final PageNumberDialog dialog;

    /** Creates this components */
    public PageNumberPreview(PageNumberDialog dlg) {
        super();
        dialog = dlg;
        setLayout(null);
        setBounds(5, 0, 140, 100);
        doublePage = false;

        cellX = 8;
        cellY = 17;

        positionIndex = dialog.getSelectedIndex("IDC_POSITION");
        alignmentIndex = dialog.getSelectedIndex("IDC_ALIGNMENT");
    }

    public void paint(Graphics g) {
        drawPages(g);
        drawCursor(g);
        drawGrid(g);
    }

    private void drawGrid(Graphics g) {
        g.setColor(Color.BLACK);

        if (doublePage) {
            for (int i = 0; i < PageNumberDialog.getDiagramLines().length; i++) {
                g.drawLine(PageNumberDialog.getDiagramLines()[i][0] - 38, PageNumberDialog.getDiagramLines()[i][1],
                    PageNumberDialog.getDiagramLines()[i][2] - 38, PageNumberDialog.getDiagramLines()[i][3]);

                g.drawLine(PageNumberDialog.getDiagramLines()[i][0] + 32, PageNumberDialog.getDiagramLines()[i][1],
                    PageNumberDialog.getDiagramLines()[i][2] + 32, PageNumberDialog.getDiagramLines()[i][3]);

            }
        }
        else {
            for (int i = 0; i < PageNumberDialog.getDiagramLines().length; i++) {
                g.drawLine(PageNumberDialog.getDiagramLines()[i][0], PageNumberDialog.getDiagramLines()[i][1],
                    PageNumberDialog.getDiagramLines()[i][2], PageNumberDialog.getDiagramLines()[i][3]);
            }
        }
    }

    private void drawPages(Graphics g){
        g.clearRect(0, 0, 150, 100);
        if(doublePage){
            drawPage(g, 5, 3, 60, 90);
            drawPage(g, 75, 3, 60, 90);
        } else {
            drawPage(g, 43, 3, 60, 90);
        }
    }

    private void drawPage(Graphics g, int left, int top, int width, int height) {
        g.setColor(Color.BLACK);
        // A black rectangle offset by 3 pixels forms the drop shadow, and the white page and its
        // border are painted over it.
        g.fillRect(left + 3, top + 3, width, height);
        g.setColor(Color.WHITE);
        g.fillRect(left, top, width, height);

        g.setColor(Color.BLACK);
        g.drawRect(left, top, width, height);
    }

    private void drawCursor(Graphics g) {
        Color prevColor = g.getColor();
        g.setColor(Color.BLACK);

        if (doublePage) {
            // On facing pages, cellY is rebased by three rows; for example, 17 gives row 17 / 3 -
            // 3 = 2 and column 2.
            g.fillRect(cellColumns[1][cellX % 3], cellRows[cellX / 3], 2, 3);
            g.fillRect(cellColumns[2][cellY % 3], cellRows[cellY / 3 - 3], 2, 3);
        }
        else {
            g.fillRect(cellColumns[0][cellX % 3], cellRows[cellX / 3], 2, 3);
        }

        g.setColor(prevColor);
    }

    private void setDoublePage(boolean b) {
        doublePage = b;
        repaint();
    }

    public boolean isDoublePage() {
        return doublePage;
    }

    /** Inside and outside placements are previewed on two facing pages. */
    private void refreshDoublePage() {
        if (positionIndex == 3
            || positionIndex == 4
            || alignmentIndex == 3
            || alignmentIndex == 4) {
            setDoublePage(true);
        }
        else {
            setDoublePage(false);
        }
    }

    private void updatePosition() {
        positionIndex = dialog.getSelectedIndex("IDC_POSITION");

        // Each position keeps the cursor columns and picks new rows; for example, position 2 with
        // cellX 8 gives 3 + 2 = 5, row 1 and column 2, and cellY 17 becomes 12 + 2 = 14, also row
        // 1.
        switch (positionIndex) {
            case 0:
                cellX = CELL_0 + (cellX % 3);
                cellY = CELL_9 + (cellY % 3);

                break;

            case 1:
                cellX = CELL_6 + (cellX % 3);
                cellY = CELL_15 + (cellY % 3);

                break;

            case 2:
                cellX = CELL_3 + (cellX % 3);
                cellY = CELL_12 + (cellY % 3);

                break;

            case 3:
                cellX = CELL_0 + (cellX % 3);
                cellY = CELL_15 + (cellY % 3);

                break;

            case 4:
                cellX = CELL_6 + (cellX % 3);
                cellY = CELL_9 + (cellY % 3);

                break;
        }

        refreshDoublePage();
    }

    private void updateAlignment() {
        alignmentIndex = dialog.getSelectedIndex("IDC_ALIGNMENT");

        // Each alignment keeps the rows and picks new columns; inside (3) puts the left page right
        // and the right page left, and outside (4) reverses that.
        switch (alignmentIndex) {
            case 0:
                cellX = (cellX - cellX % 3) + CELL_0;
                cellY = (cellY - cellY % 3) + CELL_0;

                break;

            case 2:
                cellX = (cellX - cellX % 3) + CELL_2;
                cellY = (cellY - cellY % 3) + CELL_2;

                break;

            case 1:
                cellX = (cellX - cellX % 3) + CELL_1;
                cellY = (cellY - cellY % 3) + CELL_1;

                break;

            case 3:
                cellX = (cellX - cellX % 3) + CELL_2;
                cellY = (cellY - cellY % 3) + CELL_0;

                break;

            case 4:
                cellX = (cellX - cellX % 3) + CELL_0;
                cellY = (cellY - cellY % 3) + CELL_2;

                break;
        }

        // The layout is rechecked after each change, because alignment alone can switch the
        // preview to facing pages.
        refreshDoublePage();
    }

    public Dimension getPreferredSize() {
        return new Dimension(150, 100);
    }

    static void positionChanged(PageNumberPreview preview) {
        preview.updatePosition();
    }

    static void alignmentChanged(PageNumberPreview preview) {
        preview.updateAlignment();
    }
}
