package com.tf.write.model;

import java.util.EventListener;

/**
 * Told when the modified flag of a document changes.
 */
public interface DocumentModifiedListener extends EventListener {

  /** The flag changed. */
  void onDocumentModified(DocumentModifiedEvent evt);
}
