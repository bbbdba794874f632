package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * Updates the fields of the selection through the registry's "FieldUpdate" action.
 * @see UpdateTOC
 */
public class FieldUpdate extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    EditContext editContext = getEditContext(ae);
    editContext.getController().getAction("FieldUpdate").actionPerformed(
        new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "FieldUpdate"));
  }
}
