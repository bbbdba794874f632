package com.tf.write.viewer.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.WritePanel;

import java.awt.event.ActionEvent;

/**
 * The command to redo the last undone edit; enabled while there is one.
 * @see com.tf.write.viewer.action.Undo
 */
public class Redo extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    ActionContext context = getActionContext(ae);
    if (!isEnabledState(getActionState(context)))
      return;
    ((WritePanel) context.getDocumentPane().getCurrentEditor()).redo();
    super.actionPerformed(ae);
  }

  @Override
  public int getActionState(ActionContext context) {
    return isEnabledState(super.getActionState(context))
        && ((WritePanel) context.getDocumentPane().getCurrentEditor()).canRedo() ? 1 : 0;
  }
}
