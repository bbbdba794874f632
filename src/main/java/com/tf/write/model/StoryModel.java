package com.tf.write.model;

/**
 * Something that holds a document, e.g. the pane that shows one.
 */
public interface StoryModel {

  /** Returns the document. */
  XMLDocument getDocument();
}
