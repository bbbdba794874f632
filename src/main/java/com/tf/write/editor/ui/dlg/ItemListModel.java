/*
 * Builds a Swing list model that holds one Border2 for each entry of a fixed static table, in the
 * table's insertion order. It also maps a style id back to its position in the list. The
 * constructor adds the result of copy() on each shared prototype, not the prototype itself.
 * indexOfId then searches that list by each element's style field.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.Border2;

import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.DefaultListModel;

class ItemListModel extends DefaultListModel {

    /**
     * A LinkedHashMap keeps insertion order, so the list order is 1, 4, 20, 5, 6, and so on, not
     * numeric order. Each key equals the first Border2 constructor argument, so a key and its
     * value's style id always match.
     */
    private static final LinkedHashMap stylesById;
    static {
        stylesById = new LinkedHashMap(24);
        stylesById.put(new Integer(1), new Border2(1, 4));
        stylesById.put(new Integer(4), new Border2(4, 4));
        stylesById.put(new Integer(20), new Border2(20, 4));
        stylesById.put(new Integer(5), new Border2(5, 4));
        stylesById.put(new Integer(6), new Border2(6, 4));
        stylesById.put(new Integer(7), new Border2(7, 4));
        stylesById.put(new Integer(3), new Border2(3, 4));
        stylesById.put(new Integer(8), new Border2(8, 4));
        stylesById.put(new Integer(9), new Border2(9, 24));
        stylesById.put(new Integer(10), new Border2(10, 24));
        stylesById.put(new Integer(11), new Border2(11, 24));
        stylesById.put(new Integer(12), new Border2(12, 24));
        stylesById.put(new Integer(13), new Border2(13, 24));
        stylesById.put(new Integer(14), new Border2(14, 24));
        stylesById.put(new Integer(15), new Border2(15, 24));
        stylesById.put(new Integer(16), new Border2(16, 24));
        stylesById.put(new Integer(17), new Border2(17, 24));
        stylesById.put(new Integer(18), new Border2(18, 6));
        stylesById.put(new Integer(19), new Border2(19, 6));
        stylesById.put(new Integer(21), new Border2(21, 24));
        stylesById.put(new Integer(22), new Border2(22, 24));
        stylesById.put(new Integer(23), new Border2(23, 24));
        stylesById.put(new Integer(24), new Border2(24, 6));
        stylesById.put(new Integer(25), new Border2(25, 6));
    }

    public ItemListModel() {

        // Locks the shared static map while it is iterated.
        synchronized (stylesById) {
            for (Iterator iter = stylesById.values().iterator(); iter.hasNext();) {
                Border2 style = (Border2) iter.next();
                addElement(style.copy());
            }
        }
    }

    /**
     * Scans the list from the start and returns the first index whose Border2 style equals id. For
     * example, id 20 gives 2, because it is the third entry inserted. An id that is not present
     * also returns 0, the same value as a match on the first element (id 1).
     */
    int indexOfId(int id) {

        int rv = 0;
        for (int i = 0; i < getSize(); i++) {
            if (((Border2) getElementAt(i)).style == id) {
                rv = i;
                break;
            }
        }
        return rv;
    }
}
