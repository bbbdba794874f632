package com.tf.write.editor.ui.control;

import com.tf.common.font.FontFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This is a renderer for style combobox entries.
 */
public class StyleComboRenderer extends JLabel implements ListCellRenderer, Serializable {
    /**
     * Every entry reports this fixed size, whatever its text or font.
     */
    private static final int PREFERRED_WIDTH = 270;
    private static final int GAP = 5;
    private static final int PREFERRED_HEIGHT = 20;

    protected static Border EMPTY_BORDER = new EmptyBorder(1, 1, 1, 1);

    private boolean fontApplied = false;

    /**
     * Creates a new <code>StyleComboRenderer</code> object.
     */
    public StyleComboRenderer() {
        super();

        setOpaque(true);
        setBorder(EMPTY_BORDER);
    }

    /**
     * @see javax.swing.JLabel#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = new Dimension();
        size.height = PREFERRED_HEIGHT;
        size.width = PREFERRED_WIDTH;
        return size;
    }

    /**
     * getter, used by the ui-delegate
     * 
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
     *      java.lang.Object, int, boolean, boolean)
     * @return a new renderer for the cell
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // A new renderer is made for each call, so fontApplied and the chosen font never carry
        // over from another entry.
        StyleComboRenderer me = new StyleComboRenderer();

        if (isSelected) {
            me.setBackground(list.getSelectionBackground());
            me.setForeground(list.getSelectionForeground());
        } else {
            me.setBackground(list.getBackground());
            me.setForeground(list.getForeground());
        }
        if (value instanceof Icon) {
            me.setIcon((Icon) value);
        } else {
            me.setText((value == null) ? "" : value.toString()); //$NON-NLS-1$
            // The name is set to the text, and paint uses it as the font name to try.
            me.setName((value == null) ? "" : value.toString()); //$NON-NLS-1$
        }

        return me;
    }

    /**
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
        // The font is chosen once, at the first paint, and kept after that.
        if (!fontApplied) {
            // show the entry in the font of its own name when that font can display it
            Font font = FontFactory.getFont(this.getName(), Font.PLAIN, 14f);
            // The font is used only if it can show the whole name and is not a fallback. Otherwise
            // the default label font stays.
            if (font.canDisplayUpTo(this.getName()) == -1 && !FontFactory.getFontInfo(this.getName()).isFallback()) {
                this.setFont(font);
            }
            fontApplied = true;
        }
        super.paint(g);
    }
}
