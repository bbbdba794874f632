package com.tf.write.viewer.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.util.DialogUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * The command to save the document under a path and format asked for in the file dialog.
 * @see com.tf.write.viewer.action.Save
 */
public class SaveAs extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    ActionContext context = getActionContext(ae);
    if (!isEnabledState(getActionState(context)))
      return;
    try {
      Save.save(context, true);
    } catch (IOException e) {
      DialogUtil.showMessage((Component) context, e.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }
}
