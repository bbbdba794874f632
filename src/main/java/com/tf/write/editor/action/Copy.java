package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * Copies the selection through the registry's "Copy" action; enabled like {@link Cut}.
 */
public class Copy extends Cut {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (!isEnabledState(getActionState(getActionContext(e)))) {
      return;
    }
    ActionContext context = getActionContext(e);
    EditContext controller = getEditContext(e);
    controller.getController().getAction("Copy").actionPerformed(
        new ActionEvent(controller, ActionEvent.ACTION_PERFORMED, "Copy"));
    ((EditorAction) context.getActions().get("Paste")).setEnabled(true);
  }
}
