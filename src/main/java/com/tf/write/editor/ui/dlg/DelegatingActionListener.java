package com.tf.write.editor.ui.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that forwards the action events it receives to its
 * owner dialog.
 */
class DelegatingActionListener implements ActionListener {

    final BordersAndShadingDialog owner;

    /**
     * Constructor.  Creates the listener with a reference to its owner.
     * @param owner the dialog the events are forwarded to
     */
    DelegatingActionListener(BordersAndShadingDialog owner) {
        this.owner = owner;
    }

    /**
     * Forwards the event to the owner dialog.
     * @param e  the event to be processed
     */
    public void actionPerformed(ActionEvent e) {
         // Every event goes to the owner's style-2 handler, whatever control fired it.
         BordersAndShadingDialog.forwardOnStyle2Action(owner, e);
    }
}
