package com.tf.write;

import com.tf.write.model.DocumentView;
import java.awt.Component;

/**
 * The view of the embeddable viewer: the document's view, painted at the viewer's zoom.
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

  @Override
  public void setZoom(float zoom) {
    super.setZoom(zoom);
    viewer.revalidate();
    viewer.repaint();
  }
}
