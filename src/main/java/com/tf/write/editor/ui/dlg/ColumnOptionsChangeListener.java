/*
 * Forwards every change event from a watched control to OptionsDialog.checkBounds for its owner,
 * always passing true.
 */
package com.tf.write.editor.ui.dlg;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColumnOptionsChangeListener implements ChangeListener {
    
    final OptionsDialog owner;

    ColumnOptionsChangeListener(OptionsDialog owner) {
        this.owner = owner;
    }
    
    public void stateChanged(ChangeEvent ev) {
        OptionsDialog.checkBounds(owner, true);
    }
}
