package com.tf.write.viewer.ui.control.ruler;

import java.util.ArrayList;

/**
 * The text columns a ruler shows, in order, and the active one: the column holding the caret,
 * whose indents and tab stops the ruler shows.
 */
public class RulerRangeModel extends ArrayList<RulerRange> {

  private static final long serialVersionUID = 1L;

  /** Until it is set, the last column is active. */
  private int activeIndex = Integer.MAX_VALUE;

  /**
   * @return the index of the active column, -1 when there is none
   */
  public int getActiveIndex() {
    return Math.min(activeIndex, size() - 1);
  }

  public void setActiveIndex(int activeIndex) {
    this.activeIndex = activeIndex;
  }
}
