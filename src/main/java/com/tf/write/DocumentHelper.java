package com.tf.write;

/**
 * The document data an editor shares with its viewer parts: the session of the document it
 * shows.
 */
public class DocumentHelper {

  private final WriteFrame editor;

  private DocumentSession session;

  /** Constructor
   * @param editor the editor
   */
  public DocumentHelper(WriteFrame editor) {
    this.editor = editor;
  }

  /**
   * Returns the session of the document the editor shows, or null without one. A new document
   * gets a new session.
   */
  public DocumentSession getActiveSession() {
    update(editor);
    return session;
  }

  /** Follows the document the editor shows now, e.g. after an open. */
  public void update(WriteFrame frame) {
    DocumentPane pane = frame.getDocumentPane();
    TextEditor current = (pane != null) ? pane.getCurrentEditor() : null;
    if (current == null)
      session = null;
    else if (session == null || session.getTextEditor() != current)
      session = new DocumentSession(current);
  }

  /** Follows the document the editor shows, when its window becomes active. */
  public void activate(WriteFrame frame) {
    update(frame);
  }
}
