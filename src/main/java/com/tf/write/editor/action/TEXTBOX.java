package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;
import com.tf.write.model.TextBoxAction;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Inserts a horizontal text box holding the selected text, through the registry's
 * "TextBoxHorizontal" action; TextBoxHorizontal runs it.
 * @see TextBoxVertical
 */
public class TEXTBOX extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    EditContext ctx = getEditContext(ae);
    Action action = ctx.getController().getAction("TextBoxHorizontal");
    ((TextBoxAction) action).configure(false, getActionContext(ae).getCaretInfo().getText(), new Rectangle(200, 400, 600, 800));
    action.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "TextBoxInsertAction"));
  }
}
