package com.tf.write.model;

/**
 * The model of an embedded viewer: the commands it offers.
 */
public interface EditorModel {
}
