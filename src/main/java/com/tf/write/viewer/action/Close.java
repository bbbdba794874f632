package com.tf.write.viewer.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * The command to close the document without asking; the editor stays open, empty.
 * @see com.tf.write.viewer.action.InquireSave
 */
public class Close extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    if (!isEnabledState(getActionState(getActionContext(ae))))
      return;
    close(ae);
  }

  /** Closes the document of the event's editor. */
  public void close(ActionEvent ae) {
    ActionContext context = getActionContext(ae);
    context.getDocumentPane().clearDocument();
    context.updateTitle("");
    context.updateMenus();
  }
}
