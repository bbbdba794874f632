/*
 * Draws a small border preview as short vertical strokes in a chosen color; the style and color
 * listeners in this package set these fields and then call repaint, and paintComponent picks one
 * draw method from the style code.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Preview label that draws the lines of the selected border style.
 */
class BorderPreviewLabel extends JLabel {
    private static final long serialVersionUID = 3029459210192561921L;
    /**
     * Style codes read by paintComponent; any value other than LEFT, RIGHT or OUTSIDE draws no
     * strokes.
     */
    public static final int STYLE_NONE = 0;
    public static final int STYLE_LEFT = 1;
    public static final int STYLE_RIGHT = 2;
    public static final int STYLE_OUTSIDE = 3;
    /**
     * MARGIN insets each stroke from the label edges, and LINE_LENGTH is each stroke's height in
     * pixels.
     */
    private static final int MARGIN = 5;
    private static final int LINE_LENGTH = 15;
    final BorderDialog dialog;
    private int style = STYLE_NONE;
    private Color color;
    
    BorderPreviewLabel(BorderDialog borderDialog){
        super();
        this.dialog=borderDialog;
    }
    public void setStyle(int style) {
        this.style = style;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The graphics use the label's own coordinates, so the strokes start from its origin.
        int x = 0;
        int y = 0;
        int w = getWidth();
        int h = getHeight();
        g.setColor(color);

        switch (style) {
        case STYLE_LEFT:
            drawLeftBorder(g, x, y, w, h);
            break;

        case STYLE_RIGHT:
            drawRightBorder(g, x, y, w, h);
            break;

        case STYLE_OUTSIDE:
            drawOutsideBorder(g, x, y, w, h);
            break;

        default:
            break;
        }
    }

    private void drawLeftBorder(Graphics g, int x, int y, int w, int h) {
        g.drawLine(MARGIN + x, MARGIN + y, MARGIN + x, MARGIN + y + LINE_LENGTH);
        // With w=100 and h=60, the first stroke runs at x=5 from y=5 to 20, and this one at x=55
        // from y=55 up to 40.
        g.drawLine(MARGIN + w / 2, h - MARGIN, MARGIN + w / 2, h - MARGIN - LINE_LENGTH);
    }

    private void drawRightBorder(Graphics g, int x, int y, int w, int h) {
        g.drawLine(w / 2 - MARGIN, MARGIN + y, w / 2 - MARGIN, MARGIN + y + LINE_LENGTH);
        // With w=100 and h=60, the strokes sit at x=45 (y 5 to 20) and at x=95 (y 55 up to 40).
        g.drawLine(w - MARGIN, h - MARGIN, w - MARGIN, h - MARGIN - LINE_LENGTH);
    }

    private void drawOutsideBorder(Graphics g, int x, int y, int w, int h) {
        g.drawLine(MARGIN + x, MARGIN + y, MARGIN + x, MARGIN + y + LINE_LENGTH);
        g.drawLine(w - MARGIN, h - MARGIN, w - MARGIN, h - MARGIN - LINE_LENGTH);
    }
}
