package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.PrintOptionDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open Print option dialog
 * @see com.tf.write.EditorAction
 */
public class PrintOption extends EditorAction {

  /** Constructor
   */
  public PrintOption() {
  }
  /** 
   *  invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    
    // Opens the dialog without checking the enabled state.
    PrintOptionDialog.show(getActionContext(ae));
  }
}
