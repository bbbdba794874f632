package com.tf.write.editor.ui.dlg;

import com.tf.write.model.CellBorders;

/**
 * Cell borders model owned by a {@link StylePreviewPanel}.
 */
class ModelAdapter extends CellBorders {

    final StylePreviewPanel owner;

    /**
     * Stores only the owning panel and adds no behaviour to CellBorders.
     */
    ModelAdapter(StylePreviewPanel owner) {
        this.owner = owner;
    }

}
