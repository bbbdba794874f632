package com.tf.write.viewer.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.WritePanel;

import java.awt.event.ActionEvent;

/**
 * The command to undo the last edit of the document; enabled while there is one.
 * @see com.tf.write.viewer.action.Redo
 */
public class Undo extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    ActionContext context = getActionContext(ae);
    if (!isEnabledState(getActionState(context)))
      return;
    ((WritePanel) context.getDocumentPane().getCurrentEditor()).undo();
    super.actionPerformed(ae);
  }

  @Override
  public int getActionState(ActionContext context) {
    return isEnabledState(super.getActionState(context))
        && ((WritePanel) context.getDocumentPane().getCurrentEditor()).canUndo() ? 1 : 0;
  }
}
