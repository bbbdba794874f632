package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.ChangeCaseDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open the Change Case dialog
 * @see com.tf.write.EditorAction
 */
public class ChangeCase extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }
    ChangeCaseDialog.show(getActionContext(ae));
  }
}
