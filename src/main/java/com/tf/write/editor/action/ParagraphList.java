/*
 * Opens the paragraph list dialog under the same rule as the paragraph dialog: the base state must
 * allow it and the selection type must not be 9 or 10.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.TextEditor;
import com.tf.write.WindowContext;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.dlg.ParagraphListDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open Paragraph List dialog
 * @see com.tf.write.EditorAction
 */
public class ParagraphList extends EditorAction {

  /** Constructor
   */
  public ParagraphList() {
    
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
    
    ParagraphListDialog.show(getActionContext(ae));
  }
  
  @Override
  public int getActionState(ActionContext context) {
    
    if (!isEnabledState(super.getActionState(context))){
      
      return 0;
    }
    
    // The state reads the selection type of the current editor's edit context.
    WindowContext winctx = context.getDocumentPane();
    TextEditor editor = winctx.getCurrentEditor();
    EditContext editContext = editor.getEditor();
    int controllerType = editContext.getSelectionType();
    
    // Only types 9 and 10 give 0; every other selection type leaves the action enabled.
    if (controllerType == 9 || controllerType == 10) {
      
      return 0;
    }
    
    return 1;
  }

}
