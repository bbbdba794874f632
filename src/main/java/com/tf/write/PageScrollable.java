package com.tf.write;

import java.awt.Rectangle;

/**
 * A component in a viewport that tells the scroll actions how far to scroll.
 */
public interface PageScrollable {

  /**
   * Returns how far one line step scrolls.
   *
   * @param orientation SwingConstants.HORIZONTAL or VERTICAL
   * @param direction negative towards the start, positive towards the end
   */
  int getScrollUnit(Rectangle visibleRect, int orientation, int direction);

  /**
   * Returns how far one page step scrolls.
   */
  int getViewportExtent(Rectangle visibleRect, int orientation, int direction);
}
