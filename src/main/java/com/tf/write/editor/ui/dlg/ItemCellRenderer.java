package com.tf.write.editor.ui.dlg;

import com.tf.write.model.Border2;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer that shows each list entry in a BorderWidthPanel.
 */
class ItemCellRenderer implements ListCellRenderer {

    /**
     * Private constructor, so no instance can be made outside this class.
     */
    ItemCellRenderer() {}

    /**
     * Creates the BorderWidthPanel for the given entry.
     * @param list the list containing the cells
     * @param obj the object (Border) to be rendered
     * @param index the index of the object to be rendered
     * @param isSelected determines whether the cell is selected or not
     * @param cellHasFocus <code>true</code> if cell has focus,
     *                     <code>false</code> otherwise
     * @return the cell component for the entry
     */
    public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
        // obj is cast directly, so every list entry must be a Border2. A new BorderWidthPanel is
        // created on every call.
        return new BorderWidthPanel((Border2)obj, isSelected, cellHasFocus);
    }
}
