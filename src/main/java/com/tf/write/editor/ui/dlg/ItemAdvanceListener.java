/*
 * Advances a TextDirectionDialog to its currently selected direction item when the action handler
 * fires.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.viewer.ui.dlg.ActionHandler;

class ItemAdvanceListener implements ActionHandler {
    final TextDirectionDialog owner;

    ItemAdvanceListener(TextDirectionDialog owner) {
        this.owner = owner;
    }

    public void handleAction() {
        // The index is read from the owner's direction group, and the item at that index is passed
        // back to the owner.
        int index = TextDirectionDialog.getDirectionGroup(owner).getSelectedIndex();
        owner.selectDirection(TextDirectionDialog.getDirectionGroup(owner).getItem(index));
    }
}
