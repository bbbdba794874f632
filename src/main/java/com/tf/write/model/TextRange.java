package com.tf.write.model;

/**
 * A range of a document's text, e.g. one range of a selection.
 */
public interface TextRange extends Range {
}
