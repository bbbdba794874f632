package com.tf.write.viewer.ui.dlg;

/**
 * Marks a dialog whose template binds controls to its methods: a template line such as
 * {@code button IDC_OK IDC_OK performAction} makes the OK button run the dialog's public
 * performAction(). Each dialog names its own method (performAction, apply, insertTable, ...).
 */
public interface DialogActionHandler {
}
