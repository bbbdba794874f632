package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.DrawDiagonalDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open the Diagonal Borders dialog
 * @see com.tf.write.EditorAction
 */
public class DrawDiagonal extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }
    DrawDiagonalDialog.showDialog(getActionContext(ae));
  }
}
