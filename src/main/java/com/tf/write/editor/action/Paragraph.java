/*
 * Opens the paragraph dialog for the current editor. It is disabled when the base class disables
 * it or when the selection type is 9 or 10.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.TextEditor;
import com.tf.write.WindowContext;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.dlg.ParagraphDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open Paragraph dialog
 * @see com.tf.write.EditorAction
 */
public class Paragraph extends EditorAction {

  /** Constructor
   */
  public Paragraph() {
  }
  
  /** 
   *  invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    
    // Rechecks the state, so the dialog never opens while disabled, even if the action is invoked
    // directly.
    if (!isEnabledState(getActionState(getActionContext(ae)))){
      
      return;
    }
    
    ParagraphDialog.show(getActionContext(ae));
  }
  
  @Override
  public int getActionState(ActionContext context) {

    if (!isEnabledState(super.getActionState(context))){
      
      return 0;
    }
    
    WindowContext winctx = context.getDocumentPane();
    TextEditor editor = winctx.getCurrentEditor();
    EditContext editContext = editor.getEditor();
    int controllerType = editContext.getSelectionType();
    
    // Only types 9 and 10 give 0; every other selection type, including 7, leaves the action
    // enabled.
    if (controllerType == 9 || controllerType == 10) {
      
      return 0;
    }
    
    return 1;
  }
}
