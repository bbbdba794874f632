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
     * Indexes 1 to n are taken from the font names, index 0 from the
     * element storage.
     * @param index integer for which the font is to be found
     * @return the name of the font found at the given index, or
     *         <code>null</code> if the index is out of range
     */
    public Object getElementAt(int index) {

        if (!loaded) {
            ensureLoaded();
        }

        // Indexes 1 to names.length map to names[index - 1]. Index 0 is never in that range, so it
        // falls through to items.get(0). Negative or too-large indexes return null.
        if (1 <= index && index <= names.length) { // adjust from indexing offset
            return names[index - 1];
        }

        if (0 <= index && index < items.size()) {
            return items.get(index);
        }

        return null;
    }
}
