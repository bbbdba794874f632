/*
 * Keeps a fixed table from border style id to the widths offered for that style, and fills the
 * combo with one Border2 per width, copying every other property from the given border.
 * setSelectedFont rebuilds the entries and selects the one whose width matches, and setColor then
 * recolours those entries in place. The constructor also goes through setSelectedFont, so a
 * rejected border leaves the list empty right after construction.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.Border2;

import java.awt.Color;
import java.util.LinkedHashMap;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model listing the widths applicable to a border style.
 */

class FontSizeComboModel extends DefaultComboBoxModel {

    /**
     * mapping from style id to the associated widths applicable to it
     */
    private static final LinkedHashMap sizesByFont = new LinkedHashMap(24);

    /* load sizes */
    static {
        // put the applicable widths into map
        sizesByFont.put(Integer.valueOf(1), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        // Lookups go by key only, so the order in which ids are inserted has no effect on getSizes
        // or setSelectedFont; an id not listed here, such as 2, yields null.
        sizesByFont.put(Integer.valueOf(4), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(20), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(5), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(6), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(7), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(3), new int[] {2, 4, 6, 12, 18, 24});
        sizesByFont.put(Integer.valueOf(8), new int[] {2, 4, 6, 12, 18, 24});
        sizesByFont.put(Integer.valueOf(9), new int[] {12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(10), new int[] {12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(11), new int[] {12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(12), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(13), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(14), new int[] {2, 4, 6, 8, 12, 18, 24, 36});
        sizesByFont.put(Integer.valueOf(15), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(16), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(17), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(18), new int[] {6, 12});
        // Ids 19 and 21 list one width each, so the combo shows a single entry whatever width the
        // border has.
        sizesByFont.put(Integer.valueOf(19), new int[] {6});
        sizesByFont.put(Integer.valueOf(21), new int[] {24});
        sizesByFont.put(Integer.valueOf(22), new int[] {6, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(23), new int[] {6, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(24), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
        sizesByFont.put(Integer.valueOf(25), new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48});
    }

    /**
     * Lists the widths of the border's style (see setSelectedFont); null lists none.
     */
    FontSizeComboModel(Border2 font) {
        setSelectedFont(font);
    }

    /**
     * Returns the table's own array, not a copy, so writing into it changes the widths offered for
     * that id from then on; returns null for an unknown id.
     */
    int[] getSizes(int fontID) {
        return (int[]) sizesByFont.get(Integer.valueOf(fontID));
    }

    void setSelectedFont(Border2 font) {
        int index = 0;
        if(font == null || font.style == 66535 || font.style == 0){
            return;
        }
        // A style that is not a key of sizesByFont returns early and keeps the current entries.
        int[] sizes = (int[]) sizesByFont.get(Integer.valueOf(font.style));
        if(sizes == null){
            return;
        }
        removeAllElements();
        for(int i = 0; i < sizes.length; i++){
            addElement(new Border2(font.style, sizes[i], font.space, font.shadow, font.frame, font.color));
            // With no match, index stays 0 and the first width is chosen: style 3 at width 8 finds
            // no 8 in {2, 4, 6, 12, 18, 24} and selects 2, while width 12 selects index 3.
            if(font.width == sizes[i]){
                index = i;
            }
        }
        setSelectedItem(getElementAt(index));
    }

    /**
     * Sets the color field of each entry built by setSelectedFont; the border passed to
     * setSelectedFont is not changed.
     */
    void setColor(Color color){
        for(int i = 0; i < getSize(); i ++){
            ((Border2)getElementAt(i)).color = color;
        }
    }
}
