/*
 * Relays action events to the BordersAndShadingDialog it was built with, through that dialog's
 * static forwardOnStyle1Action hook.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventForwarder implements ActionListener {
    final BordersAndShadingDialog owner;

    EventForwarder(BordersAndShadingDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        BordersAndShadingDialog.forwardOnStyle1Action(owner, e);
    }
}
