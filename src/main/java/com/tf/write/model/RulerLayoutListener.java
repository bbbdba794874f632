package com.tf.write.model;

/**
 * Told when the rulers must show the layout at the caret.
 */
public interface RulerLayoutListener {

  /**
   * Shows the page layout of a section on the rulers.
   *
   * @param attrMap the attributes of the section at the caret
   * @param showMark whether the indent markers are shown
   * @param left whether the left indent is shown
   * @param right whether the right indent is shown
   * @param line whether the first-line indent is shown
   * @param sectionIndex the index of the section at the caret
   */
  void updateRulerLayout(AttributeMap2 attrMap, boolean showMark, boolean left, boolean right, boolean line, int sectionIndex);
}
