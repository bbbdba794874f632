package com.tf.write.viewer.action;

import com.tf.common.control.MessageDialogs;
import com.tf.common.manager.AppInfo;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.TextEditor;
import com.tf.write.model.TrackedDocument;
import com.tf.write.resource.Resources;
import com.tf.write.util.DialogUtil;
import com.tf.write.util.TitleUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Asks whether to save the modified document before it closes: yes saves, no discards, cancel
 * stops. An unmodified document closes without a question.
 */
public class InquireSave extends EditorAction {

  private boolean cancelled;

  private boolean close;

  /**
   * invoked when the action occurs; the command is "close" when the document is about to close
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    cancelled = false;
    close = true;
    ActionContext context = getActionContext(ae);
    TextEditor editor = context.getDocumentPane().getCurrentEditor();
    if (editor == null || !((TrackedDocument) editor.getDocument()).isModified())
      return;
    String message = MessageFormat.format(Resources.getString("IDMS_SAVE_CHANGES"),
        TitleUtil.getTitle(editor.getFilePath()));
    int answer = MessageDialogs.showConfirm((Component) context, message,
        AppInfo.getString("@@TFWRITE@@"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (answer == JOptionPane.YES_OPTION) {
      try {
        cancelled = !Save.save(context, false);
      } catch (IOException e) {
        DialogUtil.showMessage((Component) context, e.getMessage(), JOptionPane.ERROR_MESSAGE);
        cancelled = true;
      }
    } else if (answer != JOptionPane.NO_OPTION) {
      cancelled = true;
    }
    close = !cancelled;
  }

  /** Returns true when the user stopped the close (cancel, or a save that did not happen). */
  public boolean isCancelled() {
    return cancelled;
  }

  /** Returns true when the document may close now (saved, discarded or unmodified). */
  public boolean shouldClose() {
    return close;
  }
}
