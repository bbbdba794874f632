/*
 * Passes spin control value changes on to BorderDialog.onSpinValueChanged, together with the
 * source control and the new value.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ControlEvent;
import com.tf.common.event.EventListener;

class SpinValueListener implements EventListener {
    final BorderDialog owner;

    SpinValueListener(BorderDialog owner) {
        this.owner = owner;
    }

    public void valueChanged(ControlEvent e) {
        // The event source is cast to TFSpinControl, so this listener only suits events from spin
        // controls.
        BorderDialog.onSpinValueChanged(owner, (TFSpinControl) e.getSource(), e.getValue());
    }
}
