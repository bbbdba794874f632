package com.tf.write.editor.ui.dlg;

import com.tf.write.model.Border2;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer that shows the list entry, taken from the list model by index,
 * in a CellPreviewPanel.
 */
class IndexedListCellRenderer implements ListCellRenderer {

    /**
     * Private constructor, so no instance can be made outside this class.
     */
    IndexedListCellRenderer() {}

    /**
     * Creates the CellPreviewPanel for the entry at the given index.
     * @param list the list containing the cells
     * @param obj the object to be rendered
     * @param index the index of the object to be rendered
     * @param isSelected determines whether the cell is selected or not
     * @param cellHasFocus <code>true</code> if cell has focus,
     *                     <code>false</code> otherwise
     * @return the cell component for the entry
     */
    public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
        // The entry is read from the list model by index instead of using obj. A new
        // CellPreviewPanel is created on every call.
        return new CellPreviewPanel((Border2)list.getModel().getElementAt(index), isSelected, cellHasFocus);
    }
}
