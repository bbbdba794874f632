package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * Inserts a column break through the registry's "ColumnBreak" action.
 * @see PageBreak
 */
public class ColumnBreak extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    EditContext editorpane = getEditContext(ae);
    editorpane.getController().getAction("ColumnBreak").actionPerformed(
        new ActionEvent(editorpane, ActionEvent.ACTION_PERFORMED, "ColumnBreakAction"));
  }
}
