package com.tf.write.model;

/**
 * A run: a leaf element that holds text.
 */
public class TextRun extends Element {

  TextRun(XMLDocument document, AttributeMap2 attributes) {
    super(document, XML$Tag.RUN, attributes);
  }
}
