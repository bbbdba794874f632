package com.tf.write.model;

/**
 * The attributes that typed text gets at the caret.
 */
public class InputAttributes extends AttributeMap {
}
