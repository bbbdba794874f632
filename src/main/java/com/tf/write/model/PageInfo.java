package com.tf.write.model;

import java.awt.Insets;

/**
 * The size and margins of a page, in twips.
 */
public interface PageInfo {

  /** Returns the page width. */
  int getWidth();

  /** Returns the page height. */
  int getHeight();

  /** Returns the margins. */
  Insets getMargins();
}
