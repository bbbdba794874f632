package com.tf.write.viewer.ui.control.ruler;

/**
 * A paragraph's left indent as the ruler's left-indent marker holds it, in twips.
 */
public class IndentRuler {

  private int position;

  /**
   * Constructor
   * @param position the left indent in twips
   */
  public IndentRuler(int position) {
    this.position = position;
  }

  /**
   * Moves the marker, as dragging it does.
   * @param position the new left indent in twips
   */
  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * @return the left indent in twips
   */
  public int getValue() {
    return position;
  }
}
