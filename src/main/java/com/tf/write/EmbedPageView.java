package com.tf.write;

import com.tf.write.model.DocumentView;
import com.tf.write.model.PageLayoutView;
import com.tf.write.model.view5.PageView;
import java.awt.Component;
import java.awt.Rectangle;
import javax.swing.JComponent;

/**
 * The view of the embeddable viewer: the pages of the document it is given a view of, one below
 * the other as the print layout breaks them, painted at the viewer's zoom.
 */
public class EmbedPageView extends DocumentView {

  private final Component viewer;

  /**
   * @param viewer the component that shows the view; it is laid out again when the zoom changes
   */
  public EmbedPageView(Component viewer) {
    super(null);
    this.viewer = viewer;
  }

  /**
   * Shows the pages of the element the view shows (the document's root).
   */
  @Override
  public void setView(DocumentView view) {
    PageLayoutView pages = new PageLayoutView(view.getElement());
    pages.layoutPages();
    super.setView(pages);
  }

  @Override
  public void setZoom(float zoom) {
    super.setZoom(zoom);
    viewer.revalidate();
    viewer.repaint();
  }

  /**
   * Returns the viewer's visible area moved down or up to the gap above the page that shows an
   * offset, in the viewer's pixels at the zoom.
   */
  public Rectangle getPageTopRect(int offset) {
    PageView page = getPages().get(getPageNumber(offset) - 1);
    Rectangle r = ((JComponent) viewer).getVisibleRect();
    r.y = Math.round((page.y - GAP) * zoom);
    return r;
  }
}
