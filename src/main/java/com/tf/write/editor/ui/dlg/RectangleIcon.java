/*
 * Paints the icon of a swatch toggle button: four gray bars, then a frame of rectangles in the
 * button's current color. The Graphics color in use on entry is saved first and restored at the
 * end, so later painting is not affected.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Graphics;

class RectangleIcon extends SwatchToggleButton {

    /**
     * Each row is {x, y, w, h} for fillRect, giving 2-pixel-high bars inside the frame.
     */
    private final static int[][] arrowRects = { 
        { 15, 11, 10, 2 },
        { 11, 15, 14, 2 }, 
        { 11, 19, 14, 2 }, 
        { 11, 23, 10, 2 } 
        };

    /**
     * drawRect outlines w + 1 by h + 1 pixels, so {28, 6, 1, 23} draws a right edge 2 pixels wide
     * and 24 pixels tall.
     */
    private final static int[][] frameRects = {
        // { x, y, w, h }
        { 6, 6, 22, 22 },
        { 28, 6, 1, 23 },
        { 6, 28, 23, 1 },    
        { 8, 8, 18, 18 }, 
        { 8, 8, 18, 1 },
        { 8, 8, 1, 18 }
    };

    RectangleIcon() {
    }

    @Override
    protected void paintIcon(Graphics g) {
        /* paint the bars */
        Color c = g.getColor();

        // GRAY_COLOR is taken from SwatchToggleButton; only the frame uses getColor().
        g.setColor(GRAY_COLOR);
        for (int i = 0; i < arrowRects.length; i++) {
            g.fillRect(arrowRects[i][0], arrowRects[i][1], arrowRects[i][2], arrowRects[i][3]);
        }

        /* paint a frame */
        g.setColor(getColor());
        for (int i = 0; i < frameRects.length; i++) {
            g.drawRect(frameRects[i][0], frameRects[i][1], frameRects[i][2], frameRects[i][3]);
        }

        g.setColor(c);
    }
}
