package com.tf.write;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.SwingConstants;

/**
 * Scrolls the viewer that is the event's source by its scroll size in lines.
 */
public class LineScrollAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  private final int direction;

  /**
   * @param direction SwingConstants.NORTH, EAST, SOUTH or WEST
   */
  public LineScrollAction(String name, int direction) {
    super(name);
    this.direction = direction;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    boolean vertical = direction == SwingConstants.NORTH || direction == SwingConstants.SOUTH;
    int sign = direction == SwingConstants.NORTH || direction == SwingConstants.WEST ? -1 : 1;
    PageScrollAction.scroll(e, vertical ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL, sign, true);
  }
}
