package com.tf.write;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

/**
 * Scrolls the viewer that is the event's source up or down by a page.
 */
public class PageScrollAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  private final int direction;

  /**
   * @param direction -1 up, 1 down
   */
  public PageScrollAction(String name, int direction) {
    super(name);
    this.direction = direction;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    scroll(e, SwingConstants.VERTICAL, direction, false);
  }

  /**
   * Scrolls the source of an event, a {@link PageScrollable} in a viewport, by a page or by its
   * scroll size in lines, along an orientation; the view stays inside the viewport.
   */
  static void scroll(ActionEvent e, int orientation, int direction, boolean lines) {
    if (!(e.getSource() instanceof PageScrollable) || !(((JComponent) e.getSource()).getParent() instanceof JViewport)) {
      return;
    }
    PageScrollable s = (PageScrollable) e.getSource();
    JViewport vp = (JViewport) ((JComponent) s).getParent();
    Rectangle r = vp.getViewRect();
    int step = lines ? s.getScrollUnit(r, orientation, direction) * WriteEmbedViewer.getScrollSize((WriteEmbedViewer) s)
        : s.getViewportExtent(r, orientation, direction);
    java.awt.Dimension size = vp.getViewSize();
    int x = r.x;
    int y = r.y;
    if (orientation == SwingConstants.VERTICAL) {
      y = Math.max(0, Math.min(size.height - r.height, y + direction * step));
    } else {
      x = Math.max(0, Math.min(size.width - r.width, x + direction * step));
    }
    vp.setViewPosition(new java.awt.Point(x, y));
  }
}
