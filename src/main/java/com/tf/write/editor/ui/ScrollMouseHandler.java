package com.tf.write.editor.ui;

import com.tf.write.model.EditContext;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens to the mouse on a document's scroll bar: once the user lets go of the bar, the
 * keyboard focus goes back to the document.
 */
public class ScrollMouseHandler extends MouseAdapter {

  private EditContext editContext;

  /** Constructor
   * @param editContext the document's edit context
   */
  public ScrollMouseHandler(EditContext editContext) {
    this.editContext = editContext;
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (editContext != null)
      editContext.requestFocusInWindow();
  }

  /** Lets go of the edit context. */
  public void dispose() {
    editContext = null;
  }
}
