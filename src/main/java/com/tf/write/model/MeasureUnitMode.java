package com.tf.write.model;

/**
 * The unit of the preferred balloon width.
 */
public enum MeasureUnitMode {
  Centimeters, Inches, Percent
}
