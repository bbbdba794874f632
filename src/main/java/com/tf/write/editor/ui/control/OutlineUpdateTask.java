package com.tf.write.editor.ui.control;

import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

/**
 * Runs after the outline combo changed the paragraphs: the editor is laid out again and gets
 * the focus back.
 */
class OutlineUpdateTask implements Runnable {

  final OutlineComboBox owner;

  private final ActionRegistry registry;

  private final EditContext ec;

  OutlineUpdateTask(OutlineComboBox owner, ActionRegistry registry, EditContext ec) {
    this.owner = owner;
    this.registry = registry;
    this.ec = ec;
  }

  public void run() {
    registry.getLayout().update(ec);
    ec.requestFocusInWindow();
  }
}
