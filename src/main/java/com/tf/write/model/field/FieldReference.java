package com.tf.write.model.field;

import com.tf.write.model.XMLDocument;

/**
 * A field in a document: its range and the document it is in.
 */
public class FieldReference {

  final FieldRange range;
  final XMLDocument document;

  /** Refers to the field with a range in a document. */
  public FieldReference(FieldRange range, XMLDocument document) {
    this.range = range;
    this.document = document;
  }
}
