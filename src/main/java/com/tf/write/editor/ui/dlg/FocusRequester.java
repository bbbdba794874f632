/*
 * Runnable that, when run, focuses the owner drop cap dialog's distance spinner text field and
 * selects all its text.
 */
package com.tf.write.editor.ui.dlg;

class FocusRequester implements Runnable {
    
    FocusRequester(DropCapDialog dropCapDialog ) {
        this.owner = dropCapDialog;
    }
    
    public void run() {
        DropCapDialog.getDistanceSpinner(owner).textField.requestFocus();
        DropCapDialog.getDistanceSpinner(owner).textField.selectAll();
    }
    final DropCapDialog owner;
};
