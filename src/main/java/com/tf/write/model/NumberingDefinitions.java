package com.tf.write.model;

/**
 * The list definitions of a document, by list id (the w:ilfo number paragraphs refer to).
 */
public interface NumberingDefinitions {

  /** Returns the definition of a list, or null. */
  ListDefinition getListDefinition(int listId);
}
