/*
 * Opens a border and shading dialog for the current selection, but opens the text box style dialog
 * instead when the selection type is 10 or 9.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;
import com.tf.write.editor.ui.dlg.BordersAndShadingDialog;
import com.tf.write.viewer.ui.dlg.StyleTextboxDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open Outline and Shade dialog
 * @see com.tf.write.EditorAction
 */
public class OutlineAndShade extends EditorAction {
  
  /** 
   *  invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    
    // Uses the inherited getActionState, so the base class alone decides whether a dialog may
    // open.
    if (!isEnabledState(getActionState(getActionContext(ae)))){
      
      return;
    }
    
    EditContext editContext = getEditContext(ae);
    
    int styleType = editContext.getSelectionType();
    
    // Only these two selection types go to StyleTextboxDialog; every other type, including 7, gets
    // BordersAndShadingDialog.
    if (styleType == 10 || styleType == 9) {
      
      StyleTextboxDialog.show(getActionContext(ae));
    }else {
      
      BordersAndShadingDialog.show(getActionContext(ae));
    }
    
  }
  
}
