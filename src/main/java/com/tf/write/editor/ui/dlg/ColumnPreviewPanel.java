package com.tf.write.editor.ui.dlg;

import com.tf.write.viewer.ui.dlg.TitledPreviewPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Displays a preview of a column layout:  horizontal black lines are drawn
 * in the panel, and white vertical stripes separate the columns according
 * to the selected style.
 */
class ColumnPreviewPanel extends TitledPreviewPanel {

    // These next two constants define the margins (from the panel borders),
    // and the width of the stripes between columns, respectively.
    private static final int MARGIN = 10;
    private static final int STRIPE_WIDTH = 3;

    private int style;

    final InsertColumnDialog owner;

    /**
     * Constructor.  Creates the panel, and sets some property values.
     * @param title the title of the panel
     * @param style the style to be drawn in the panel
     */
    public ColumnPreviewPanel(InsertColumnDialog owner, String title, int style) {
        super(title);
        this.owner = owner;
        setPreferredSize(new Dimension(40, 40));
        this.style = style;
    }

    /**
     * First calls the grid-painting method, then draws the vertical stripes,
     * varying in number according to the selected style value.
     */
    public void paintPreview(Graphics g) {

        paintGrid(g);

        // These are the inner sizes without margins. For a 40x40 panel width is 20, and the
        // two-column stripe starts at 10 + 10 - 1 = 19, covering 19 to 21 around the middle.
        int height = getHeight()-2*MARGIN;
        int width = getWidth()-2*MARGIN;

        g.setColor(Color.white);

        // Style 0, or any unknown style, paints no stripes, so a single column is shown.
        switch(style) {
            case 1: // two columns
                g.fillRect(MARGIN+width/2-1, MARGIN, STRIPE_WIDTH, height);
                break;

            case 2: // three columns
                g.fillRect(MARGIN+width/3-1, MARGIN, STRIPE_WIDTH, height);
                // The -1 and +1 cancel out. With width 20 the stripes start at x = 15 and x = 23.
                g.fillRect(MARGIN+width*2/3-1+1, MARGIN, STRIPE_WIDTH, height);
                break;

            case 3: // left column smaller
                g.fillRect(MARGIN+width/3-1, MARGIN, STRIPE_WIDTH, height);
                break;

            case 4: // right column smaller
                g.fillRect(MARGIN+width*2/3-1+1, MARGIN, STRIPE_WIDTH, height);
                break;
        }
    }

    /**
     * Draws the horizontal lines over which the column stripes are painted.
     * @param g the Graphics context
     */
    private void paintGrid(Graphics g) {

        int height = getHeight();
        int width = getWidth();

        g.setColor(Color.black);

        // A line is drawn every STRIPE_WIDTH pixels, and the last one can sit exactly on the inner
        // height.
        for (int y = 0; y <= height-2*MARGIN; y += STRIPE_WIDTH)
            g.drawLine(MARGIN, MARGIN+y, width-MARGIN, MARGIN+y);
    }
}
