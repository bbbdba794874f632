package com.tf.write.editor.ui.dlg;

import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.TitledPreviewPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Panel that previews a cell frame with diagonal lines in a given style.
 * @see BordersAndShadingDialog
 */
class BorderPreviewPanel extends TitledPreviewPanel {

    /**
     * With an 80x80 panel: left = top = 10, centerX = centerY = 35, innerRight = innerBottom = 60,
     * right = bottom = 70.
     */
    private static final int MARGIN = 10;

    private int style;

    final BaseDialog owner;

    /**
     * Constructor.  Creates the panel, and sets some property values.
     * @param title the title of the panel
     * @param style the style to be drawn in the panel
     */
    public BorderPreviewPanel(BaseDialog owner, String title, int style) {
        super(title);
        this.owner = owner;
        setPreferredSize(new Dimension(80, 80));
        this.style = style;
    }

    /**
     * Sets the style of the preview.
     * @param style the style to be drawn in the panel
     */
    public void setStyle(int style) {
        this.style = style;
        // Calling updateUI lets the panel repaint with the new style value.
        updateUI();
    }

    /**
     * Paints the contents of the panel.
     * @param g the Graphics context
     */
    public void paintPreview(Graphics g) {

        int width = getWidth();
        int height = getHeight();

        // Coordinates of the lines to be drawn.
        int left = MARGIN;
        // Centers use (size - MARGIN) / 2, not size / 2. For width 80 this gives 35, which is
        // halfway between left (10) and innerRight (60).
        int centerX = (width - MARGIN) / 2;
        int innerRight = width - 2 * MARGIN;
        int right = width - MARGIN;
        int top = MARGIN;
        int centerY = (height - MARGIN) / 2;
        int innerBottom = height - 2 * MARGIN;
        int bottom = height - MARGIN;

        g.setColor(Color.black);

        // Horizontal lines.
        g.drawLine(left, top, right, top);
        // The lower frame edge is at innerBottom, one margin above bottom. The vertical edges
        // still run down to bottom.
        g.drawLine(left, innerBottom, right, innerBottom);

        // Vertical lines.
        g.drawLine(left, top, left, bottom);
        g.drawLine(innerRight, top, innerRight, bottom);

        // The remaining lines depend on the selected style.
        switch(style) {
            case 0:
                g.drawLine(left, top, right, bottom);
                break;

            case 1:
                g.drawLine(centerX, top, innerRight, innerBottom);
                g.drawLine(left, centerY, innerRight, innerBottom);
                break;

            case 2:
                g.drawLine(left, top, innerRight, centerY);
                // Style 2 draws the style 1 lines in the other corner plus the full diagonal.
                // Style 4 draws both the style 2 and style 3 lines.
                g.drawLine(innerRight, centerY, right, centerY);
                g.drawLine(left, top, right, bottom);
                break;

            case 3:
                g.drawLine(left, top, right, bottom);
                g.drawLine(left, top, centerX, innerBottom);
                g.drawLine(centerX, innerBottom, centerX, bottom);
                break;

            case 4:
                g.drawLine(left, top, innerRight, centerY);
                g.drawLine(innerRight, centerY, right, centerY);
                g.drawLine(left, top, right, bottom);
                g.drawLine(left, top, centerX, innerBottom);
                g.drawLine(centerX, innerBottom, centerX, bottom);
                break;

            default:
                break;
         }
    }
}
