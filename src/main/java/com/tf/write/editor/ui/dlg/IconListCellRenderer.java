/*
 * Renders list or combo entries for border styles and balloon lines as a label with an icon and
 * text, chosen by the value's enum ordinal from arrays given at construction. One label instance
 * serves every cell: each call resets its colors from the list's selection state, and for the two
 * known value types it also sets alignment, icon and text.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.LineInBalloonsValue;
import com.tf.write.model.LineInDocumentValue;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Icon and text are looked up by enum ordinal. Both arrays must follow the order of
 * LineInDocumentValue or LineInBalloonsValue and cover every constant.
 */
class IconListCellRenderer extends JLabel implements ListCellRenderer {
    private static final long serialVersionUID = -4158181995604852255L;
    private Object[] labels;
    private Icon[] icons;
    final BorderDialog dialog;

    public IconListCellRenderer(BorderDialog borderDialog, Object[] labels, Icon[] icons) {
        super();
        this.dialog=borderDialog;
        this.labels = labels;
        this.icons = icons;
        // Opaque, so the background set on each call is actually painted behind the icon and text.
        setOpaque(true);
        setHorizontalAlignment(CENTER);
        setVerticalAlignment(CENTER);
    }

    public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // With a null array, or a value of another type such as null, only the colors change, and
        // the icon and text from the previous call stay on the label.
        if (icons != null && labels != null) {
            if (value instanceof LineInDocumentValue) {
                LineInDocumentValue item = (LineInDocumentValue) value;
                setHorizontalAlignment(LEFT);
                // For example, a constant with ordinal 2 shows icons[2] and labels[2].toString();
                // the LEFT alignment set here replaces the constructor's CENTER and is not set
                // back.
                setIcon(icons[item.ordinal()]);
                setText(labels[item.ordinal()].toString());
            } else if (value instanceof LineInBalloonsValue) {
                LineInBalloonsValue item = (LineInBalloonsValue) value;
                setHorizontalAlignment(LEFT);
                setIcon(icons[item.ordinal()]);
                setText(labels[item.ordinal()].toString());
            }
        }
        return this;
    }
}
