package com.tf.write.model;

/**
 * The caret of an editor as diagnostics show it.
 */
public interface SelectionCaret {

  /** Returns the kind of the selection (see {@link EditContext#getSelectionType()}). */
  int getSelectionType();
}
