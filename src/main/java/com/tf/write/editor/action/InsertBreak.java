package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.InsertBreakDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open the Break dialog (page, column, line and section breaks)
 * @see com.tf.write.EditorAction
 */
public class InsertBreak extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }
    InsertBreakDialog.open(getActionContext(ae), false);
  }
}
