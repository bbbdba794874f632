package com.tf.write.model;

/**
 * An element that shows whether the spell checker has marked it.
 */
public interface MarkableElement {

  /**
   * Sets whether the element is marked.
   * @param marked whether it is marked
   */
  void setMarked(boolean marked);
}
