package com.tf.write;

/**
 * The pane of the editor window that loads, shows and clears the document.
 * @see com.tf.write.WriteMultiPanel
 */
public interface DocumentPane extends WindowContext {

  /**
   * Loads the file into a new document panel, or a blank document for null.
   * @return true on success
   */
  boolean load(String filePath);

  /** Returns true while no document is open. */
  boolean isEmpty();

  /** Closes the document and empties the pane. */
  void clearDocument();

  /** Lays the pane out again. */
  void revalidate();

  /** Shows or hides the pane. */
  void setVisible(boolean visible);
}
