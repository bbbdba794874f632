package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.InsertSampleTextDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open the Insert Sample Text dialog
 * @see com.tf.write.EditorAction
 */
public class InsertSampleText extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }
    InsertSampleTextDialog.showDialog(getActionContext(ae));
  }
}
