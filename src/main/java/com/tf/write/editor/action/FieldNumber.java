package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.FieldNumberDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open the Number field dialog
 * @see com.tf.write.EditorAction
 */
public class FieldNumber extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }
    FieldNumberDialog.show(getActionContext(ae));
  }
}
