package com.tf.write;

/**
 * Receives the formatting values (font, size, style, ...) of the caret position and passes them
 * on to the toolbar controls.
 * @see com.tf.write.editor.ControlFactory#initializeControls(ActionContext, Object[])
 */
public interface StyleHandler {

  /** Shows newly applied values in the controls. */
  void applyStyles(Object[] styles);

  /** Shows the values of a new caret position in the controls. */
  void updateStyles(Object[] styles);
}
