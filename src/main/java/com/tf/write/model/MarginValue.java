package com.tf.write.model;

/**
 * The page margin the balloons are drawn in.
 */
public enum MarginValue {
  Left, Right
}
