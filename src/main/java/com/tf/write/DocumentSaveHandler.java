package com.tf.write;

import com.tf.write.model.TrackedDocument;

/**
 * What follows a save of a document to its file.
 */
public final class DocumentSaveHandler {

  private DocumentSaveHandler() {
  }

  /**
   * Marks the document of the session as unmodified once it is written to the path.
   * @param path the file written
   * @param session the document's session
   */
  public static void afterSave(String path, DocumentSession session) {
    ((TrackedDocument) session.getDocumentHolder().getDocument()).setModified(false);
  }
}
