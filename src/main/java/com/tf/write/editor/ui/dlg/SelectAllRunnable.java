package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;

/**
 * A runnable which focuses the text inside the associated {@link TFSpinControl}
 * and selects it.
 */
class SelectAllRunnable implements Runnable {

    final TFSpinControl spinControl;
    
    final TableInsertDialog owner;

    /**
     * Constructs this SelectAllRunnable.
     *
     * @param spinControl the spin control whose text is selected
     */
    SelectAllRunnable(TableInsertDialog owner, TFSpinControl spinControl) {
        this.owner = owner;
        this.spinControl = spinControl;
    }

    /**
     * The decorated "selection" operation.
     */
    public void run() {
        // The field gets focus first so that the selection made next is shown.
        spinControl.textField.requestFocus();
        spinControl.textField.selectAll();
    }
}
