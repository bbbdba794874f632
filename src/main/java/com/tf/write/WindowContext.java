package com.tf.write;

/**
 * The window part that holds the document panel, as the panel and the commands see it.
 * @see com.tf.write.WriteMultiPanel
 */
public interface WindowContext {

  /** Returns the editor window. */
  WriteFrame getFrame();

  /** Returns the document panel, or null when no document is open. */
  DocumentPanel getDocumentPanel();

  /** Returns the document panel as the commands use it, or null when no document is open. */
  default TextEditor getCurrentEditor() {
    return (TextEditor) getDocumentPanel();
  }
}
