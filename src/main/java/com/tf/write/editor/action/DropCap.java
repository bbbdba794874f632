package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.DropCapDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open the Drop Cap dialog
 * @see com.tf.write.EditorAction
 */
public class DropCap extends EditorAction {

  /**
   * Enabled where the dialog has something to work on: a paragraph in the main text whose first
   * letter can be dropped, or one that follows a drop cap.
   */
  @Override
  public int getActionState(ActionContext context) {
    return isEnabledState(super.getActionState(context)) && DropCapDialog.canApplyDropCap(context) ? 1 : 0;
  }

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
