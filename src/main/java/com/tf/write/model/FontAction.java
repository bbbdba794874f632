package com.tf.write.model;

/**
 * A named action that sets font or style attributes on the selection, or on the input
 * attributes at a caret.
 */
public abstract class FontAction extends ActionRegistry.EditAction {

  /** Creates the action under a name. */
  protected FontAction(String name) {
    putValue(NAME, name);
  }
}
