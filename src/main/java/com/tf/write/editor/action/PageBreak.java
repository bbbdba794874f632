package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 *  This Class implement to process the case when you have a order of inserting the Manual Page Break Action
 */
public class PageBreak extends EditorAction {
    
  /** 
   *  invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    // Passes the request to the registry's "PageBreak" action with the edit context as source. No
    // enabled check happens here.
    EditContext editorpane = getEditContext(ae);
    
    editorpane.getController().getAction("PageBreak").actionPerformed(
    new ActionEvent(editorpane, ActionEvent.ACTION_PERFORMED, "PageBreakAction"));
  }
}
