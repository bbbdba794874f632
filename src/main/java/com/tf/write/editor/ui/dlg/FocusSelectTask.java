package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;

/**
 * A Runnable that focuses the spin control's text field and selects its text.
 */
class FocusSelectTask implements Runnable {
    final TFSpinControl spinControl;
    final BorderDialog dialog;

    FocusSelectTask(BorderDialog borderDialog, TFSpinControl spinControl) {
        this.dialog=borderDialog;
        this.spinControl = spinControl;
    }

    /**
     * Focus comes first, then select all, so typing replaces the whole current value.
     */
    public void run() {
        spinControl.textField.requestFocus();
        spinControl.textField.selectAll();
    }
}
