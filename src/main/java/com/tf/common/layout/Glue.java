package com.tf.common.layout;

import java.awt.Dimension;

import javax.swing.Box;

/**
 * An invisible component that takes up the space left over in a box layout.
 */
public class Glue extends Box.Filler {

  /** Constructor */
  public Glue() {
    super(new Dimension(0, 0), new Dimension(0, 0), new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
  }
}
