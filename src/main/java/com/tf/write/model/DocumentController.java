package com.tf.write.model;

/**
 * The editing state of an editor as the commands ask for it: protection, read-only state and
 * the text column width.
 */
public interface DocumentController {

  /** Returns whether the document is protected against editing. */
  boolean isProtected();

  /** Returns whether the editor only shows its document. */
  boolean isReadOnly();

  /** Returns whether the document can be edited at the caret. */
  boolean isEditable();

  /** Returns the width of the text column at an offset, in twips. */
  int getColumnWidth(int offset);

  /** Shows or hides the caret. */
  void setCaretEnabled(boolean enabled);

  /** Returns the focus state: 0 paints the caret as focused while a dialog holds the focus, 1 follows the focus. */
  int getState();

  /** Sets the focus state. */
  void setState(int state);
}
