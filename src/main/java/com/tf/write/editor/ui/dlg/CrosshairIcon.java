package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Graphics;

class CrosshairIcon extends SwatchToggleButton {

    /**
     * Private, so no instance can be created outside this class.
     */
    CrosshairIcon() { }

    @Override
    protected void paintIcon (Graphics g) {

        // Save color
        Color oldColor = g.getColor();

        // Draw the corner decoration
        g.setColor(GRAY_COLOR);

        for (int i = 0; i < rects.length; i++) {
            g.fillRect(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
        }

        // Draw the frame and the cross hairs
        g.setColor(getColor());

        // Two nested rectangles give a two-pixel frame from 6 to 29.
        g.drawRect(7, 7, 21, 21);
        g.drawRect(6, 6, 23, 23);
    
        // The cross lines span the whole frame, from 6 to 29, at y=17 and x=18.
        g.drawLine(6, 17, 29, 17);
        g.drawLine(18, 6, 18, 29);
        
        // Restore color
        g.setColor(oldColor);

    }

    /** X-Y-Width-Height rectangles describing the corner decoration. */
    private static final int[][] rects = {
        { 11,  9, 5, 2}, {  9, 13, 5, 2}, { 22,  9, 5, 2}, { 20, 13, 5, 2},
        { 11, 20, 5, 2}, {  9, 24, 5, 2}, { 22, 20, 5, 2}, { 20, 24, 5, 2}
    };
    
}
