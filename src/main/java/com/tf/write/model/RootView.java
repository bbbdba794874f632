package com.tf.write.model;

import com.tf.write.model.view5.LanaView;
import com.tf.write.model.view5.PageView;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The root of an editor's views: the print layout's pages, the normal view's one long page, or
 * a preview view. It maps offsets to the editor's pixels and back at the editor's zoom, with the
 * pages centred when the editor is wider, and tells the editor about the page of the caret.
 */
public class RootView extends PageLayoutView {

  private final EditContext editContext;

  /**
   * Lays out an editor's document.
   *
   * @param view a view to show instead of the document's layout, or null
   * @param printLayout whether the document is broken into pages; else it is one long page
   */
  public RootView(EditContext editContext, ViewElement view, boolean printLayout) {
    super(editContext.getDocument().getRootElement());
    this.editContext = editContext;
    if (view instanceof DocumentView) {
      setView((DocumentView) view);
    } else if (printLayout) {
      layoutPages();
    } else {
      setView(new LanaView(element));
    }
    if (noteNumbers.isEmpty()) {
      numberNotes(element, new int[3]);
    }
  }

  /** Returns the editor. */
  public EditContext getEditContext() {
    return editContext;
  }

  @Override
  public float getZoom() {
    return editContext.getZoom();
  }

  @Override
  public DocumentView getView(int index) {
    return (DocumentView) children.get(index);
  }

  /** Returns a page, from 0. */
  public PageView getPageView(int index) {
    return getPages().get(index);
  }

  /** Returns the x in pixels where the layout starts: pages are centred in a wider editor. */
  public float getOriginX() {
    if (!children.isEmpty() && children.get(0) instanceof LanaView) {
      return 0;
    }
    return Math.max(0, (editContext.getWidth() - width * getZoom()) / 2);
  }

  /**
   * Returns the caret box of an offset in the editor's pixels.
   */
  public Rectangle modelToView(EditContext ec, int offset) throws DocumentException {
    if (offset < 0 || offset > ec.getDocument().getLength() + 1) {
      throw new BadPositionException(offset);
    }
    Rectangle2D.Float r = getCaretBounds(offset);
    if (r == null) {
      throw new BadPositionException(offset);
    }
    float z = getZoom();
    float ox = getOriginX();
    return new Rectangle(Math.round(ox + r.x * z), Math.round(r.y * z), r.width > 1 ? Math.round(r.width * z) : 1, Math.max(1, Math.round(r.height * z)));
  }

  /** Returns the offset nearest a point in the editor's pixels. */
  public int viewToModel(Point p) {
    float z = getZoom();
    return getOffsetAt((p.x - getOriginX()) / z, p.y / z);
  }

  /**
   * Returns the column of the paragraph at the caret and the top left of its page, in twips at
   * 100 %, or null when nothing is laid out.
   *
   * @param dot the caret offset
   * @param mark the other end of the selection
   */
  public ParagraphPosition getParagraphPosition(int dot, int mark) {
    Line line = findLine(dot);
    if (line == null) {
      return null;
    }
    PageView page = getCurrentPage(dot);
    int column = 0;
    if (page.getSection() != null) {
      PageLayout l = new PageLayout(page.getSection().getAttributes());
      int n = l.getColumnCount();
      float w = page.contentWidth / n;
      column = Math.max(0, Math.min(n - 1, (int) ((line.x - page.contentLeft + 1) / w)));
    }
    float ox = getOriginX() / getZoom();
    float left = page.paperLeft;
    if (page instanceof LanaView) {
      // the normal view has no paper: its text starts a section's left margin after where the edge would be
      Element s = EditContext.ancestor(element.getDocument().getCharacterElement(dot), XML$Tag.SECTION);
      left = page.contentLeft - (s == null ? 0 : new PageLayout(s.getAttributes()).getMargins().left / 20f);
    }
    return new ParagraphPosition(column, Math.round((ox + left) * 20), Math.round(page.y * 20));
  }

  private PageView getCurrentPage(int offset) {
    return getPageView(getPageNumber(offset) - 1);
  }

  private PageView getCurrentPage() {
    return getCurrentPage(editContext.getCaretPosition());
  }

  // ---------------------------------------------------------------- the caret's page

  /** Returns the section of the caret's page. */
  public Element getSectionElementOfCurrentPage() {
    return getCurrentPage().getSection();
  }

  /** Returns the height in twips of the line that shows an offset, 0 when nothing is laid out. */
  public int getHeightOfLineContains(int offset) {
    Line line = findLine(offset);
    return line == null ? 0 : Math.round(line.height * 20);
  }

  /** Returns the first offset of the header of the caret's page, or -1 when it has none. */
  public int getHeaderOffsetOfCurrentPage() {
    Element h = getCurrentPage().getHeader();
    return h == null ? -1 : h.getStartOffset();
  }

  /** Returns the first offset of the footer of the caret's page, or -1 when it has none. */
  public int getFooterOffsetOfCurrentPage() {
    Element f = getCurrentPage().getFooter();
    return f == null ? -1 : f.getStartOffset();
  }

  /** Returns whether the document has footnotes. */
  public boolean footnoteExist() {
    return firstNote(XML$Tag.FOOTNOTE, 0) != null;
  }

  /** Returns whether the document has endnotes. */
  public boolean endnoteExist() {
    return firstNote(XML$Tag.ENDNOTE, 0) != null;
  }

  /** Returns the first note of a kind at or after an offset, else the last one, or null. */
  private Element firstNote(XML$Tag tag, int offset) {
    Element best = null;
    Element last = null;
    for (Element n : noteNumbers.keySet()) {
      if (n.getTag() == tag) {
        if (last == null || n.getStartOffset() > last.getStartOffset()) {
          last = n;
        }
        if (n.getStartOffset() >= offset && (best == null || n.getStartOffset() < best.getStartOffset())) {
          best = n;
        }
      }
    }
    return best != null ? best : last;
  }

  /**
   * Returns where the caret goes to show the footnotes: the text of the first footnote at or
   * after an offset, else of the last one; -1 without footnotes.
   */
  public int getRecommendedFootnoteOffset(int offset) {
    Element n = firstNote(XML$Tag.FOOTNOTE, offset);
    return n == null ? -1 : n.getStartOffset();
  }

  /** Returns where the caret goes to show the endnotes, as for footnotes. */
  public int getRecommendedEndnoteOffset(int offset) {
    Element n = firstNote(XML$Tag.ENDNOTE, offset);
    return n == null ? -1 : n.getStartOffset();
  }

  /**
   * Returns where the caret goes to switch between the text and the header: from a header or
   * footer to the start of the text of its page, from the text to the header (else the footer)
   * of its page; -1 when there is none.
   */
  public int getSwitchedOffsetByViewHeaderFooter() {
    PageView page = getCurrentPage();
    if (editContext.getDocument().getStoryType(editContext.getCaretPosition()).isHeaderOrFooter()) {
      return page.getOffset();
    }
    int h = getHeaderOffsetOfCurrentPage();
    return h >= 0 ? h : getFooterOffsetOfCurrentPage();
  }

  /** Returns the headers and footers in page order, each once. */
  private List<Element> headersAndFooters() {
    List<Element> out = new ArrayList<>();
    for (PageView p : getPages()) {
      for (Element e : new Element[] {p.getHeader(), p.getFooter()}) {
        if (e != null && !out.contains(e)) {
          out.add(e);
        }
      }
    }
    return out;
  }

  private int nextHeaderFooter(int step) {
    List<Element> all = headersAndFooters();
    int caret = editContext.getCaretPosition();
    for (int i = 0; i < all.size(); i++) {
      Element e = all.get(i);
      if (e.getStartOffset() <= caret && caret < e.getEndOffset()) {
        int k = i + step;
        return k >= 0 && k < all.size() ? all.get(k).getStartOffset() : -1;
      }
    }
    return -1;
  }

  /** Returns the first offset of the next header or footer from the caret's, or -1. */
  public int getNextHeaderFooterOffset() {
    return nextHeaderFooter(1);
  }

  /** Returns the first offset of the previous header or footer from the caret's, or -1. */
  public int getPreviousHeaderFooterOffset() {
    return nextHeaderFooter(-1);
  }
}
