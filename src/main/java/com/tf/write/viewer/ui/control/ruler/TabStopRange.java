package com.tf.write.viewer.ui.control.ruler;

import java.util.ArrayList;

/**
 * The tab stops of a paragraph, kept in order of position with at most one stop per position.
 */
public class TabStopRange extends ArrayList<TabStop> {

  private static final long serialVersionUID = 1L;

  /**
   * Adds a stop in position order; it replaces a stop at the same position.
   * @return true
   */
  @Override
  public boolean add(TabStop stop) {
    int i = 0;
    while (i < size() && get(i).getPosition() < stop.getPosition()) {
      i++;
    }
    if (i < size() && get(i).getPosition() == stop.getPosition()) {
      set(i, stop);
    } else {
      add(i, stop);
    }
    return true;
  }

  /**
   * @param position a position in twips
   * @return the index of the stop at the position, or -1
   */
  public int indexOf(int position) {
    for (int i = 0; i < size(); i++) {
      if (get(i).getPosition() == position) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @return a range holding copies of these stops
   */
  public TabStopRange copy() {
    TabStopRange copy = new TabStopRange();
    for (TabStop stop : this) {
      copy.add(stop.copy());
    }
    return copy;
  }
}
