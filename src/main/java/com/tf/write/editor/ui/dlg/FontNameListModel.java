package com.tf.write.editor.ui.dlg;

import com.tf.common.control.LazyListModel;
import com.tf.write.model.util.FontUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Model for the list of font names in {@link DropCapDialog}.  The font names
 * are loaded on first access.
 */
class FontNameListModel extends LazyListModel {

    /**
     * Tracks whether names has been fetched, separately from the inherited initialized flag that
     * guards items.
     */
    private boolean loaded = false;

    private String[] names = null;

    final DropCapDialog owner;

    /**
     * Constructs this FontNameListModel.
     *
     */
    FontNameListModel(DropCapDialog owner) {
        this.owner = owner;
    }

    /**
     * Loads the font names into the storage for elements.
     */
    protected void loadFontNames() {

        String[] fonts = FontUtil.getFontNames();

            // Room is left for 20 entries beyond the font names.
            items = new ArrayList<String>(fonts.length + 20);
            items.addAll(Arrays.asList(fonts));

        initialized = true;
    }

    private void ensureLoaded() {

        if (!initialized) {
            loadFontNames();
        }

        names = FontUtil.getFontNames();
        loaded = true;
    }

    /**
     * Returns the font name stored at the given index in the font-name list.
     * Indexes 0 to n - 1 are taken from the font names, any others from the
     * element storage.
     * @param index integer for which the font is to be found
     * @return the name of the font found at the given index, or
     *         <code>null</code> if the index is out of range
     */
    public Object getElementAt(int index) {

        if (!loaded) {
            ensureLoaded();
        }

        // Indexes 0 to names.length - 1 map to names[index]. Any other in-range index falls
        // through to items.get(index). Negative or too-large indexes return null.
        if (0 <= index && index < names.length) { // same indexing as items
            return names[index];
        }

        if (0 <= index && index < items.size()) {
            return items.get(index);
        }

        return null;
    }
}
