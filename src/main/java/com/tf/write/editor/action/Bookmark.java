package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.BookmarkDialog;

import java.awt.event.ActionEvent;

/**
 * The command to open the Bookmark dialog
 * @see com.tf.write.EditorAction
 */
public class Bookmark extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }
    BookmarkDialog.open(getActionContext(ae));
  }
}
