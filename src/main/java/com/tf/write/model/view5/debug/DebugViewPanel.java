package com.tf.write.model.view5.debug;

import com.tf.write.model.PageLayoutView;
import com.tf.write.model.StoryModel;
import com.tf.write.model.ViewElement;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import javax.swing.JPanel;

/**
 * A developer panel that paints the print layout of a story model's document at 100 % with the
 * box of every view outlined.
 */
public class DebugViewPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private final PageLayoutView view;

  /**
   * Lays out a story model's document.
   */
  public DebugViewPanel(StoryModel model) {
    view = new PageLayoutView(model.getDocument().getRootElement());
    view.layoutPages();
    setBackground(Color.GRAY);
    setPreferredSize(new Dimension((int) view.getPreferredSpan(0), (int) view.getPreferredSpan(1)));
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    view.paint(g, g.getClipBounds());
    outline((Graphics2D) g, view);
  }

  private static void outline(Graphics2D g, ViewElement v) {
    g.setColor(new Color(255, 0, 0, 96));
    g.draw(new Rectangle2D.Float(v.x, v.y, v.width, v.height));
    for (int i = 0; i < v.getViewCount(); i++) {
      outline(g, v.getView(i));
    }
  }
}
