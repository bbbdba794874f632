package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.OptionsDialog;

import java.awt.event.ActionEvent;

/**
 * Displays the Options Dialog.
 * 
 * @see com.tf.write.EditorAction
 */
public class Preferences extends EditorAction {

  /** Constructor
   */
  public Preferences() {
    // does nothing..
  }

  /** 
   * Invoked when the action occurs.
   * @param ae the action event
   * @see com.tf.write.EditorAction
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    
    // Re-checks the state, so the dialog never opens while the command is disabled.
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }
    
    OptionsDialog.show(getActionContext(ae));
  }
  
  /**
   * Adds no conditions: the options dialog follows the base state.
   */
  @Override
  public int getActionState(ActionContext context) {
    return super.getActionState(context);
  }
}
