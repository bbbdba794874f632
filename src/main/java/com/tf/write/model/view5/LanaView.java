package com.tf.write.model.view5;

import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.PageLayout;
import com.tf.write.model.RootView;
import com.tf.write.model.ViewNode;
import com.tf.write.model.XML$Tag;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The normal view (also the web and script views): the whole main text as one long page as
 * wide as the text of the first section, without page breaks, headers, footers or notes.
 */
public class LanaView extends PageView {

  /**
   * Lays out the main text of a document.
   *
   * @param root the document's root element
   */
  public LanaView(Element root) {
    super(root, textWidth(root), 0);
    paper = false;
  }

  /** Returns the width of the text of the first section, plus the margins of the view. */
  private static int textWidth(Element e) {
    while (e.getTag() != XML$Tag.SECTION && e.getElementCount() > 0) {
      e = e.getElement(0);
    }
    PageLayout l = new PageLayout(e.getAttributes());
    Insets m = l.getMargins();
    return Math.round((l.getWidth() - m.left - m.right) / 20f + 18);
  }

  /** Paints the text, with a dotted line across the view under each page break. */
  @Override
  public void paint(Graphics2D g, int selectionStart, int selectionEnd) {
    super.paint(g, selectionStart, selectionEnd);
    List<Line> all = new ArrayList<>();
    lines(this, all);
    g.setColor(Color.GRAY);
    g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {1, 2}, 0));
    for (Line l : all) {
      if (l.breakKind == '\f' && l.getParent() == this) {
        g.draw(new Line2D.Float(x, l.y + l.height, x + width, l.y + l.height));
      }
    }
    g.setStroke(new BasicStroke(1));
  }

  /**
   * Returns the width the view is shown in: that of the editor's visible area, in pixels.
   */
  public int getViewWidth() {
    for (ViewNode v = this; v != null; v = v.getParent()) {
      if (v instanceof RootView) {
        EditContext ec = ((RootView) v).getEditContext();
        return ec.getVisibleRect().width;
      }
    }
    return Math.round(width * getZoom());
  }

  /**
   * Returns the zoom that makes a page width fit a view width.
   *
   * @param pageWidth the page width in twips
   * @param viewWidth the view width in pixels
   */
  public float computeZoom(int pageWidth, int viewWidth) {
    return viewWidth / (pageWidth / 20f + 2 * GAP);
  }
}
