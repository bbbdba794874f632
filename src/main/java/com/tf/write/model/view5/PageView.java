package com.tf.write.model.view5;

import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.BalloonSettings;
import com.tf.write.model.DocumentView;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.PageLayout;
import com.tf.write.model.RootView;
import com.tf.write.model.ViewElement;
import com.tf.write.model.ViewNode;
import com.tf.write.model.view5.view.Balloon;
import com.tf.write.model.view5.view.BorderBox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JViewport;

/**
 * A page: the paper, the header and footer, the body lines and tables in their columns and the
 * footnotes at the foot. Built by the print layout for each page of a section, or on its own as
 * the preview of an element in a given size.
 */
public class PageView extends DocumentView {

  /** The margin of a preview page, in points. */
  private static final float PREVIEW_MARGIN = 9;

  /** The section's page, or null for a preview. */
  protected final PageLayout layout;
  /** The page number, from 1. */
  protected int number = 1;
  /** The section the page starts in. */
  protected Element section;
  /** The header and footer shown, or null. */
  protected Element header;
  protected Element footer;
  /** The body area: left edge and width of the text, top and bottom. */
  public float contentLeft;
  public float contentWidth;
  public float bodyTop;
  public float bodyBottom;
  /** The footnotes laid out for the foot of the page, and their height. */
  public final List<ViewElement> footnotes = new ArrayList<>();
  public float notesHeight;
  /** Whether the paper edge is drawn. */
  protected boolean paper = true;
  /** The paper's left edge and width; the page is wider by the markup area that shows balloons. */
  public float paperLeft;
  public float paperWidth;
  private int offset = -1;

  /**
   * Creates an empty page of a section at a place in the layout.
   *
   * @param number the page number, from 1
   */
  public PageView(Element section, PageLayout layout, int number, float x, float y) {
    super(section);
    this.layout = layout;
    this.section = section;
    this.number = number;
    this.x = x;
    this.y = y;
    width = layout.getWidth() / 20f;
    height = layout.getHeight() / 20f;
    Insets m = layout.getMargins();
    contentLeft = x + m.left / 20f;
    contentWidth = width - (m.left + m.right) / 20f;
    bodyTop = y + m.top / 20f;
    bodyBottom = y + height - m.bottom / 20f;
    paperLeft = x;
    paperWidth = width;
  }

  /**
   * Widens the page by a markup area for balloons, right or left of the paper; is called before
   * anything is placed on the page.
   */
  public void addMarkupArea(float w, boolean left) {
    width += w;
    if (left) {
      paperLeft += w;
      contentLeft += w;
    }
  }

  /**
   * Creates a preview page of a size in pixels that shows an element (a document, a section, a
   * paragraph) from its top; a height of 0 or less makes the page as long as the content.
   */
  public PageView(Element element, int w, int h) {
    super(element);
    layout = null;
    width = w;
    contentLeft = PREVIEW_MARGIN;
    contentWidth = Math.max(1, w - 2 * PREVIEW_MARGIN);
    bodyTop = PREVIEW_MARGIN;
    numberNotes(element.getDocument().getRootElement(), new int[3]);
    List<ViewElement> units = new ArrayList<>();
    float ch = format(element, contentLeft, contentWidth, units);
    for (ViewElement u : units) {
      u.moveBy(0, PREVIEW_MARGIN);
      addBody(u);
    }
    height = h > 0 ? h : ch + 2 * PREVIEW_MARGIN;
    paperWidth = width;
    bodyBottom = height - PREVIEW_MARGIN;
    offset = element.getStartOffset();
  }

  /** Adds a line or table row of the body. */
  public void addBody(ViewElement unit) {
    add(unit);
    if (offset < 0 || unit.getStartOffset() < offset) {
      offset = unit.getStartOffset();
    }
    start = offset;
    end = Math.max(end, unit.getEndOffset());
  }

  /** Returns the first offset of the page's body, or -1 for an empty page. */
  public int getOffset() {
    return offset;
  }

  /** Returns the page number, from 1. */
  public int getNumber() {
    return number;
  }

  /** Returns the section the page starts in. */
  public Element getSection() {
    return section;
  }

  /** Returns the header shown, or null. */
  public Element getHeader() {
    return header;
  }

  /** Returns the footer shown, or null. */
  public Element getFooter() {
    return footer;
  }

  /**
   * Places a header or footer's lines: a header from its distance below the top edge, moving the
   * body down when it is taller than the top margin; a footer ending its distance above the
   * bottom edge, moving the body up.
   */
  public void setHeaderFooter(Element e, boolean isHeader, List<ViewElement> units, float h) {
    if (isHeader) {
      header = e;
    } else {
      footer = e;
    }
    float top = isHeader ? y + layout.getHeaderDistance() / 20f : y + height - layout.getFooterDistance() / 20f - h;
    for (ViewElement u : units) {
      u.moveBy(0, top);
      add(u);
    }
    if (isHeader) {
      bodyTop = Math.max(bodyTop, top + h);
    } else {
      bodyBottom = Math.min(bodyBottom, top);
    }
  }

  /** Returns the paper height in twips. */
  public int getPaperLength() {
    return Math.round(height * 20);
  }

  /** Sets whether the paper edge is drawn; a printed page has none. */
  public void setPaper(boolean paper) {
    this.paper = paper;
  }

  /**
   * Returns the zoom that fits the page into the visible part of the editor: 1 the whole page, 2
   * its width, 3 the width of its text; any other mode keeps the zoom.
   *
   * @param paperLength the paper height in twips
   */
  public float getZoomFactor(int mode, int paperLength) {
    float vw = width;
    float vh = height;
    for (ViewNode v = this; v != null; v = v.getParent()) {
      if (v instanceof RootView) {
        EditContext ec = ((RootView) v).getEditContext();
        Container c = ec.getParent() instanceof JViewport ? ec.getParent() : ec;
        vw = c.getWidth();
        vh = c.getHeight();
      }
    }
    float pw = width + 2 * GAP;
    float ph = paperLength / 20f + 2 * GAP;
    switch (mode) {
      case 1:
        return Math.min(vw / pw, vh / ph);
      case 2:
        return vw / pw;
      case 3:
        return vw / (contentWidth + 2 * GAP);
      default:
        return getZoom();
    }
  }

  /**
   * Paints the section's page borders (w:pgBorders): their distance (w:space) is from the text
   * margins, or from the paper edge when they are measured from the page (w:offset-from).
   */
  private void paintPageBorders(Graphics2D g) {
    BorderBox b = BorderBox.read(section.getAttributes(), "w:pgBorders/", null, AttributeKey.ItselfOrFinal);
    if (b == null) {
      return;
    }
    Insets m = layout.getMargins();
    boolean page = "page".equals(section.getAttributes().getAttribute("w:pgBorders@w:offset-from", AttributeKey.ItselfOrFinal, AttributeValue.False));
    float right = paperLeft + paperWidth;
    float bottom = y + layout.getHeight() / 20f;
    float l = page ? paperLeft + b.space[1] : paperLeft + m.left / 20f - b.room(1);
    float t = page ? y + b.space[0] : y + m.top / 20f - b.room(0);
    float r = page ? right - b.space[3] : right - m.right / 20f + b.room(3);
    float bt = page ? bottom - b.space[2] : bottom - m.bottom / 20f + b.room(2);
    b.paint(g, l, t, r, bt, 0, t, true);
  }

  @Override
  public void paint(Graphics2D g, int selectionStart, int selectionEnd) {
    if (paper) {
      g.setColor(Color.DARK_GRAY);
      g.fill(new Rectangle2D.Float(x + 3, y + 3, width, height));
      g.setColor(Color.WHITE);
      g.fill(new Rectangle2D.Float(x, y, width, height));
      if (paperWidth < width) {
        g.setColor(new Color(0xF2, 0xF2, 0xF2));
        g.fill(new Rectangle2D.Float(paperLeft > x ? x : paperLeft + paperWidth, y, width - paperWidth, height));
      }
      g.setColor(Color.GRAY);
      g.draw(new Rectangle2D.Float(x, y, width, height));
    }
    if (layout != null) {
      paintPageBorders(g);
    }
    if (BalloonSettings.isShowLines()) {
      for (ViewNode c : children) {
        if (c instanceof Balloon) {
          ((Balloon) c).paintConnector(g);
        }
      }
    }
    if (!footnotes.isEmpty()) {
      float top = footnotes.get(0).y - 6;
      g.setColor(Color.BLACK);
      g.draw(new Line2D.Float(contentLeft, top, contentLeft + Math.min(144, contentWidth), top));
    }
    super.paint(g, selectionStart, selectionEnd);
  }
}
