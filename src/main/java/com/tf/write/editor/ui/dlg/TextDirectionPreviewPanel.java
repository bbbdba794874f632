package com.tf.write.editor.ui.dlg;

import com.tf.write.viewer.ui.dlg.TitledPreviewPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Panel that shows a sample text in one of several text directions.
 * @see TextDirectionDialog
 */
class TextDirectionPreviewPanel extends TitledPreviewPanel {

    private int direction;

    final TextDirectionDialog owner;

    /**
     * Constructor.  Creates the panel, and sets some property values.
     * @param title the title of the panel
     * @param direction the type of text orientation.
     */
    public TextDirectionPreviewPanel(TextDirectionDialog owner, String title, int direction, int width, int height) {
        super(title);
        this.owner = owner;
        setPreferredSize(new Dimension(width, height));
        this.direction = direction;
    }

    /**
     * Paints the contents of the panel.
     * @param g the Graphics context
     */
    public void paintPreview(Graphics g) {

        Graphics2D g2 = (Graphics2D)g;
        String textSample = com.tf.write.resource.Resources.getString("IDS_TEXT_DIRECTION_SAMPLE");
        FontMetrics fm = getFontMetrics(getFont());
        int sampleWidth = fm.stringWidth(textSample);
        // The font height is the line box used for centering and for spacing stacked characters.
        int sampleHeight = fm.getHeight();
        int panelWidth = getWidth();
        int panelHeight = getHeight();
        // Each rotated case restores this transform, so later painting on g is not rotated.
        AffineTransform oldTransform = g2.getTransform();
        int x = 0;
        int y = 0;

        g2.setColor(Color.black);

        // An unknown direction draws nothing.
        switch(direction) {
        case 0:
            // From left to right.
            x = (panelWidth - sampleWidth)/2;
            // drawString takes a baseline. With panel height 100, font height 16 and ascent 12, y
            // is 42 + 12 = 54.
            y = (panelHeight - sampleHeight)/2 + fm.getAscent();
            g2.drawString(textSample, x, y);
            break;

        case 1:
            // Counterclockwise rotation.
            g2.transform(AffineTransform.getTranslateInstance((panelWidth + sampleHeight)/2 - fm.getDescent(), (panelHeight + sampleWidth)/2));
            g2.transform(AffineTransform.getRotateInstance(-java.lang.Math.PI/2));
            g2.drawString(textSample, x, y);
            g2.setTransform(oldTransform);
            break;

        case 2:
            // Characters stacked vertically.
            x = (panelWidth - maxCharWidth(fm))/2;
            // The stack is height * length tall. Five characters of height 16 make 80, so in a
            // 100-pixel panel the stack starts at y = 10.
            y = (panelHeight - fm.getHeight()*textSample.length())/2;
            drawVerticalText(g2, fm, textSample, x, y);
            break;

        case 3:
           // Clockwise rotation.
           g2.transform(AffineTransform.getTranslateInstance((panelWidth - sampleHeight)/2 + fm.getDescent(), (panelHeight - sampleWidth)/2));
           g2.transform(AffineTransform.getRotateInstance(java.lang.Math.PI/2));
           g2.drawString(textSample, x, y);
           g2.setTransform(oldTransform);
           break;

        case 4:
            // Stacked characters, rotated counterclockwise.
            g2.transform(AffineTransform.getTranslateInstance((panelWidth - fm.getHeight()*textSample.length())/2, (panelHeight + maxCharWidth(fm))/2));
            g2.transform(AffineTransform.getRotateInstance(-java.lang.Math.PI/2));
            drawVerticalText(g2, fm, textSample, x, y);
            g2.setTransform(oldTransform);
            break;
        }
    }

    /**
     * Draws text vertically, one character below the other.
     * @param g2 the Graphics context
     * @param fm the FontMetrics used
     * @param textSample the text to be drawn
     * @param x the x-coordinate of the text to be drawn
     * @param y the y-coordinate of the text to be drawn
     */
    private void drawVerticalText(Graphics2D g2, FontMetrics fm, String textSample, int x, int y) {

        int offset = 0;
        int ascent = fm.getAscent();
        // y comes in as the top of the stack. Adding the ascent gives the first baseline.
        y = y + ascent;

        for (int i = 0; i < textSample.length(); ++i) {
            g2.drawString(textSample.substring(i, i+1), x, y + offset);
            offset += fm.getHeight();
        }
    }

    /**
     * Returns the highest character width of the glyphs in a given FontMetrics
     * context.
     * @param fm the FontMetrics to be examined for its characters' widths
     * @return the maximal width of the letters in properties of <code>fm</code>
     */
    private int maxCharWidth(FontMetrics fm) {

        // FontMetrics.getWidths covers only the first 256 characters. An empty array would return
        // -1.
        int max = -1, s;
        int widths[] = fm.getWidths();

        for (int i = 0; i < widths.length; ++i)
             if (max < (s = widths[i]))  max = s;

        return max;
    }
}
