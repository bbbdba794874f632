package com.tf.write.editor.ui.dlg;

/**
 * A Runnable that focuses the lines spin control of the drop cap dialog and selects its text.
 */
class FocusLinesTask implements Runnable {

  final DropCapDialog owner;

  FocusLinesTask(DropCapDialog owner) {
    this.owner = owner;
  }

  /**
   * Focus comes first, then select all, so typing replaces the whole lines value.
   */
  public void run() {
    DropCapDialog.getLinesSpinner(owner).textField.requestFocus();
    DropCapDialog.getLinesSpinner(owner).textField.selectAll();
  }
}
