package com.tf.write;

import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * The base of the commands that work on the open document.
 * @see com.tf.write.editor.action.Paragraph
 */
public abstract class EditorAction extends WriteAction {

  /**
   * Returns the state of the command: enabled (1) while the editor shows a document.
   * Commands override it and start from this state.
   */
  @Override
  public int getActionState(ActionContext context) {
    if (context == null || context.getDocumentPane() == null)
      return 0;
    TextEditor editor = context.getDocumentPane().getCurrentEditor();
    return (editor != null && editor.getEditor() != null) ? 1 : 0;
  }

  /**
   * Ends a command that changed the document: lays the editor of the event out again. Commands
   * call it after their change.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    EditContext ec = getEditContext(e);
    if (ec != null) {
      ec.getController().getLayout().update(ec);
    }
  }

  /**
   * Returns the edit context of the event: its source when that is one, else the edit context of
   * the document the editor shows.
   * @return the edit context, or null without a document
   */
  public EditContext getEditContext(ActionEvent e) {
    if (e != null && e.getSource() instanceof EditContext)
      return (EditContext) e.getSource();
    ActionContext context = getActionContext(e);
    TextEditor editor = (context != null && context.getDocumentPane() != null)
        ? context.getDocumentPane().getCurrentEditor() : null;
    return (editor != null) ? editor.getEditor() : null;
  }
}
