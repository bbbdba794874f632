package com.tf.write;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.SwingConstants;

/**
 * Scrolls the viewer that is the event's source left or right by a page.
 */
public class HorizontalPageAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  private final boolean left;

  /**
   * @param left true to scroll left, false right
   */
  public HorizontalPageAction(String name, boolean left) {
    super(name);
    this.left = left;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    PageScrollAction.scroll(e, SwingConstants.HORIZONTAL, left ? -1 : 1, false);
  }
}
