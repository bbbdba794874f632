package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.BordersAndShadingDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open the Borders and Shading dialog
 * @see com.tf.write.EditorAction
 */
public class BordersAndShading extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }
    BordersAndShadingDialog.show(getActionContext(ae));
  }
}
