/*
 * Opens the style sheet link dialog for the event's action context, with no enabled-state check.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.StyleSheetLinkDialog;

import java.awt.event.ActionEvent;

public class StyleSheetLink extends EditorAction {

  public void actionPerformed(ActionEvent e) {
    StyleSheetLinkDialog.open(getActionContext(e));
  }
}
