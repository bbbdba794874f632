package com.tf.write.editor.ui.dlg;

import com.tf.write.viewer.ui.util.ViewerTheme;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;

// Abstract superclass for toggle buttons with an icon painted on them
// in a configurable color.
abstract class SwatchToggleButton extends JToggleButton {

    // Color used as border color for swatch buttons.
    protected final static Color GRAY_COLOR = Color.gray;

    // Preferred dimensions of swatch toggle buttons.
    private static final Dimension SIZE    = new Dimension(36, 36);

    // Used border.
    private static final LineBorder   BORDER  = new LineBorder(GRAY_COLOR);

    // Dash parameters to indicate focus on the selected swatch toggle
    // button.
    static private final BasicStroke DASHED_STROKE = new BasicStroke(
        1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f,
        new float [] { 1f, 1f, 1f, 1f, 1f, 1f }, 0f);

    // A thick line stroke for marking selected color fields.
    static private final BasicStroke THICK_STROKE = new BasicStroke(2f);

    // Color used to paint selection.
    static private final Color SELECTION_COLOR  = ViewerTheme.getSelectionColor();

    // Color of the button; black unless set otherwise.
    private Color color = Color.black;

    // Whether the button is marked.
    private boolean marked = false;

    // Marks the toggle button.  Calls <code>repaint</code> to make
    // the marking effective.
    void setMarked(boolean mark) {
        marked = mark;
        repaint();
    }

    // Checks for a toggle button to be marked.
    boolean isMarked() {
        return marked;
    }

    /**
     * Values 0 to 6 pick a subclass, and any other value returns null.
     */
    static SwatchToggleButton create(int n){
        switch (n){
            case 0: return new SplitCellsPreview();
            case 1: return new LineIcon();
            case 2: return new DirectionIcon();
            case 3: return new RectangleIcon();
            case 4: return new PatternIcon();
            case 5: return new ShapeIcon();
            case 6: return new CrosshairIcon();
            default : return null;
        }
    }

    SwatchToggleButton() {
        setBackground(Color.white);
        setBorder(BORDER);
    }

    void setColor(Color color) {
        // null falls back to black, so getColor never returns null.
        this.color = color == null ? Color.black : color;
        repaint();
    }

    Color getColor() {
        return color;
    }

    // Overridden <code>paintComponent</code> method with an extra step
    // to paint an icon over the selection.  The latter method is defined
    // abstract.
    @Override
    public void paintComponent(Graphics g) {
        // super.paintComponent is not called, so all painting happens here. The icon is painted
        // last so it sits on top of the focus and selection marks.
        paintBackground(g);

        // A disabled button shows neither focus nor selection.
        if (isEnabled()) {
            if (isFocusPainted() && hasFocus()) {
                paintFocus(g);
            }

            if (isSelected()) {
                // if we are selected, then draw the selection
                paintSelection(g);
            }
        }

        paintIcon(g);
    }

    // Helper function to paint a standard icon background.
    private void paintBackground(Graphics g) {
        // The caller's color is saved and restored, so paintIcon starts with the same color.
        Color save = g.getColor();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(save);
    }

    // Helper function that draws the selection.
    private void paintSelection(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Color c = g2.getColor();
        Stroke o = g2.getStroke();
        g2.setColor(SELECTION_COLOR);
        g2.setStroke(THICK_STROKE);
        // A 2-pixel ring from 4 to 32 inside the 36x36 button.
        g2.drawRect(4, 4, 28, 28);
        g2.setColor(c);
        g2.setStroke(o);
    }

    // Implements simple focus decoration by painting a dashed border.
    private void paintFocus(Graphics g) {
        // Save and restore graphics
        Graphics2D g2 = (Graphics2D) g;
        Stroke stroke = g2.getStroke();
        Color color = g2.getColor();

        g2.setStroke(DASHED_STROKE);
        g2.setColor(Color.BLACK);
        // The dashed focus frame, from 2 to 33, lies just outside the selection ring.
        g2.drawRect(2, 2, 31, 31);

        g2.setStroke(stroke);
        g2.setColor(color);
    }

    @Override
    public Dimension getPreferredSize() {
        // The same Dimension instance goes to every caller, so changing it changes the size of all
        // swatch buttons.
        return SIZE;
    }

        // Abstract icon painting method made to be defined in subclasses.
    abstract protected void paintIcon(Graphics g);
}
