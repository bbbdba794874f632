package com.tf.write.viewer.ui.control;

import com.tf.write.ActionContext;
import com.tf.write.EditorRegistry;

import javax.swing.JComboBox;

/**
 * A combo box of the editor's tool bars.
 */
public class WriteComboBox extends JComboBox<Object> {

  private static final long serialVersionUID = 1L;

  /** Returns the editor the combo works on: the one whose window is active, or null. */
  protected ActionContext getActionContext() {
    return EditorRegistry.getActiveEditor();
  }
}
