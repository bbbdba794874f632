package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * Pastes the clipboard through the registry's "Paste" action.
 * @see Cut
 */
public class Paste extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (!isEnabledState(getActionState(getActionContext(e)))) {
      return;
    }
    EditContext controller = getEditContext(e);
    controller.getController().getAction("Paste").actionPerformed(
        new ActionEvent(controller, ActionEvent.ACTION_PERFORMED, "Paste"));
  }
}
