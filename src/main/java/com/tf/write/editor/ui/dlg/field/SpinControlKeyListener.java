package com.tf.write.editor.ui.dlg.field;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keeps the text field of a field panel's spin control to digits: any other typed character
 * is dropped.
 */
class SpinControlKeyListener extends KeyAdapter {

  final FieldOptionsPanel owner;

  SpinControlKeyListener(FieldOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void keyTyped(KeyEvent e) {
    char c = e.getKeyChar();
    if (!Character.isDigit(c) && !Character.isISOControl(c)) {
      e.consume();
    }
  }
}
