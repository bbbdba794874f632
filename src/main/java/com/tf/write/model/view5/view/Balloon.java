package com.tf.write.model.view5.view;

import com.tf.write.model.Element;
import com.tf.write.model.ViewElement;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

/**
 * A balloon in the page's markup area: a comment (its text laid out as lines, which are its
 * children) or a deletion or formatting change (a short text), framed in the reviser's colour,
 * with a dashed line to where it is anchored in the text.
 */
public class Balloon extends ViewElement {

  /** The font of a balloon's own text. */
  public static final Font FONT = new Font("Serif", Font.PLAIN, 10);
  /** The space around the text inside the frame. */
  public static final float PAD = 3;

  private final Color color;
  private final List<TextLayout> text = new ArrayList<>();
  /** The anchor in the text, and the x where the line to it leaves the paper. */
  private final float anchorX;
  private final float anchorY;
  private final float edgeX;

  /**
   * Creates a balloon at a place in the markup area.
   *
   * @param element the comment or revision shown
   * @param s the text to show, or null when lines are added as children
   * @param color the frame colour
   * @param anchorX the anchor's x in the layout
   * @param anchorY the anchor's y in the layout
   * @param edgeX the x of the paper edge the line to the anchor crosses
   */
  public Balloon(Element element, String s, Color color, float x, float y, float width, float anchorX, float anchorY, float edgeX) {
    super(element);
    this.color = color;
    this.x = x;
    this.y = y;
    this.width = width;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.edgeX = edgeX;
    if (s != null && !s.isEmpty()) {
      AttributedString as = new AttributedString(s);
      as.addAttribute(TextAttribute.FONT, FONT);
      LineBreakMeasurer m = new LineBreakMeasurer(as.getIterator(), com.tf.write.model.view5.format.FormatCache.FRC);
      float h = 0;
      while (m.getPosition() < s.length()) {
        TextLayout l = m.nextLayout(Math.max(10, width - 2 * PAD));
        text.add(l);
        h += l.getAscent() + l.getDescent() + l.getLeading();
      }
      height = h + 2 * PAD;
    }
  }

  /** Paints the dashed line from the anchor along the text line to the paper edge and on to the balloon. */
  public void paintConnector(Graphics2D g) {
    GeneralPath p = new GeneralPath();
    p.moveTo(anchorX, anchorY);
    p.lineTo(edgeX, anchorY);
    p.lineTo(edgeX < x ? x : x + width, y + Math.min(height / 2, 8));
    g.setColor(color);
    g.setStroke(new BasicStroke((float) (1 / Math.max(0.01, g.getTransform().getScaleY())), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {1.5f, 1.5f}, 0));
    g.draw(p);
    g.setStroke(new BasicStroke(1));
  }

  @Override
  public void paint(Graphics2D g, int selectionStart, int selectionEnd) {
    RoundRectangle2D.Float box = new RoundRectangle2D.Float(x, y, width, height, 8, 8);
    g.setColor(new Color((color.getRed() + 7 * 255) / 8, (color.getGreen() + 7 * 255) / 8, (color.getBlue() + 7 * 255) / 8));
    g.fill(box);
    g.setColor(color);
    g.draw(box);
    float ty = y + PAD;
    g.setColor(Color.BLACK);
    for (TextLayout l : text) {
      ty += l.getAscent();
      l.draw(g, x + PAD, ty);
      ty += l.getDescent() + l.getLeading();
    }
    super.paint(g, selectionStart, selectionEnd);
  }
}
