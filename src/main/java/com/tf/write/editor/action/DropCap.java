package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.DropCapDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open the Drop Cap dialog
 * @see com.tf.write.EditorAction
 */
public class DropCap extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }
    DropCapDialog.showDialog(getActionContext(ae));
  }
}
