package com.tf.write.model;

/**
 * The flag of an attribute lookup: {@link #True} lets a resolved lookup end at the document
 * defaults, {@link #False} stops before them.
 */
public enum AttributeValue {
  True, False
}
