package com.tf.write.model;

import com.tf.write.model.view5.PageView;
import com.tf.write.model.view5.view.Balloon;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The print layout of a document: its sections broken into pages one below the other. Each page
 * takes its size, margins and columns from its section and shows the section's header and footer
 * (the first-page ones on the section's first page when it has a title page, the even ones on
 * even pages when the document has even and odd headers, else the odd ones; a section without
 * one shows the previous section's). Lines and table rows fill the columns top down; page,
 * column and section breaks and "page break before" paragraphs start new pages or columns; a
 * line's footnotes go to the foot of its page; endnotes follow the end of the text.
 */
public class PageLayoutView extends DocumentView {

  private Element section;
  private PageLayout layout;
  private PageView page;
  private float cy;
  private float columnTop;
  private int column;
  private boolean columnUsed;
  private final Map<String, Element> headers = new HashMap<>();
  /** How the section's text is turned (w:textFlow), and the turned body of the page, or null. */
  private int sectionTurn;
  private ViewElement body;
  /** Whether the balloons are in the left margin, else in the right one. */
  private boolean markupLeft;
  /**
   * The number on its page of each footnote whose section restarts them each page: as shown (from
   * the pages of the layout before), and as placed now; the count of such notes on this page.
   */
  private Map<Element, Integer> pageNotes = new HashMap<>();
  private Map<Element, Integer> placedNotes;
  private int notesOnPage;
  /** Whether this is that second layout (done once, should the new numbers move the notes again). */
  private boolean renumbered;

  /**
   * Creates the layout of a document; {@link #layoutPages()} breaks it into pages.
   *
   * @param root the document's root element
   */
  public PageLayoutView(Element root) {
    super(root);
  }

  /**
   * Breaks the document into pages.
   */
  public void layoutPages() {
    children.clear();
    noteNumbers.clear();
    headers.clear();
    page = null;
    balloons = needsBalloons();
    markupLeft = BalloonSettings.getMargin() == MarginValue.Left;
    numberNotes(element, new int[3]);
    pageNotes.forEach(noteNumbers::replace);
    placedNotes = new HashMap<>();
    List<Element> sections = new ArrayList<>();
    sections(element, sections);
    List<Element> endnotes = new ArrayList<>();
    for (Element s : sections) {
      section = s;
      layout = new PageLayout(s.getAttributes());
      sectionTurn = turn(s);
      for (int i = 0; i < s.getElementCount(); i++) {
        Element hf = s.getElement(i);
        if (hf.getTag() == XML$Tag.HEADER || hf.getTag() == XML$Tag.FOOTER) {
          Object type = hf.getAttributes().getAttribute("w:type", AttributeKey.ItselfOrFinal, AttributeValue.False);
          headers.put(hf.getTag().getName() + (type == null ? "odd" : type), hf);
        }
      }
      if (page == null || !layout.isContinuous()) {
        newPage(true);
      } else {
        columnTop = cy;
        column = 0;
        columnUsed = false;
      }
      List<ViewElement> units = new ArrayList<>();
      format(s, 0, columnWidth(), units);
      for (ViewElement u : units) {
        Line first = firstLine(u);
        if (first != null && first.breakBefore && page.getOffset() >= 0) {
          newPage(false);
        }
        place(u, endnotes);
        Line last = lastLine(u);
        if (last != null && last.breakKind == '\f') {
          newPage(false);
        } else if (last != null && last.breakKind == '\u000e') {
          nextColumn();
        }
      }
    }
    if (!endnotes.isEmpty()) {
      columnTop = cy += 12;
      for (Element n : endnotes) {
        List<ViewElement> units = new ArrayList<>();
        setPrefix(noteNumber(n));
        format(n, 0, page.contentWidth, units);
        for (ViewElement u : units) {
          place(u, null);
        }
      }
    }
    float w = 0;
    for (PageView p : getPages()) {
      w = Math.max(w, p.x + p.width);
      placeBalloons(p);
    }
    x = 0;
    y = 0;
    width = w + GAP;
    height = page.y + page.height + GAP;
    start = element.getStartOffset();
    end = element.getEndOffset();
    if (!renumbered && !placedNotes.equals(pageNotes)) {
      // The marks got their numbers before the pages were known: lay out again with the pages' numbers.
      pageNotes = placedNotes;
      renumbered = true;
      layoutPages();
      renumbered = false;
    }
  }

  private static void sections(Element e, List<Element> out) {
    if (e.getTag() == XML$Tag.SECTION) {
      out.add(e);
      return;
    }
    for (int i = 0; i < e.getElementCount(); i++) {
      sections(e.getElement(i), out);
    }
  }

  private static Line firstLine(ViewNode v) {
    List<Line> l = new ArrayList<>();
    lines(v, l);
    return l.isEmpty() ? null : l.get(0);
  }

  private static Line lastLine(ViewNode v) {
    List<Line> l = new ArrayList<>();
    lines(v, l);
    return l.isEmpty() ? null : l.get(l.size() - 1);
  }

  private float columnWidth() {
    if (body != null) {
      return body.height;
    }
    int n = layout.getColumnCount();
    return (page.contentWidth - (n - 1) * layout.getColumnSpace() / 20f) / n;
  }

  /**
   * Puts a line or table row on the page at the current place, first going to the next column
   * or page when it and its footnotes do not fit (unless the column is still empty).
   *
   * @param endnotes collects the endnotes of the unit, or null for note text itself
   */
  private void place(ViewElement u, List<Element> endnotes) {
    List<ViewElement> notes = new ArrayList<>();
    float notesH = 0;
    List<Line> ls = new ArrayList<>();
    lines(u, ls);
    for (Line l : ls) {
      for (Element n : l.notes) {
        if (n.getTag() == XML$Tag.ENDNOTE) {
          if (endnotes != null) {
            endnotes.add(n);
          }
          continue;
        }
        List<ViewElement> nu = new ArrayList<>();
        setPrefix(noteNumber(n));
        float h = format(n, 0, page.contentWidth, nu);
        for (ViewElement v : nu) {
          v.moveBy(0, notesH);
        }
        notesH += h;
        notes.addAll(nu);
      }
    }
    float gap = page.footnotes.isEmpty() && notesH > 0 ? 12 : 0;
    if (columnUsed && cy + u.height > (body != null ? body.y + body.width : page.bodyBottom - page.notesHeight - notesH - gap)) {
      nextColumn();
    }
    float colLeft = page.contentLeft + column * (columnWidth() + layout.getColumnSpace() / 20f);
    u.moveBy(colLeft, cy - u.y);
    page.addBody(u);
    if (body != null) {
      page.children.remove(u);
      body.add(u);
    }
    cy += u.height;
    columnUsed = true;
    if (notesH > 0) {
      if ("each-page".equals(String.valueOf(section.getAttributes().getAttribute("w:footnotePr/w:numRestart", AttributeKey.Option, AttributeValue.True)))) {
        for (Line l : ls) {
          for (Element n : l.notes) {
            if (n.getTag() == XML$Tag.FOOTNOTE) {
              placedNotes.put(n, ++notesOnPage);
            }
          }
        }
      }
      for (ViewElement v : notes) {
        v.moveBy(page.contentLeft, 0);
        page.add(v);
      }
      page.notesHeight += notesH + gap;
      page.footnotes.addAll(notes);
      float fy = page.bodyBottom - page.notesHeight + 12;
      for (ViewElement v : page.footnotes) {
        v.moveBy(0, fy - v.y);
        fy += v.height;
      }
    }
  }

  /** Goes to the top of the next column, or of a new page after the last column. */
  private void nextColumn() {
    if (column + 1 < layout.getColumnCount()) {
      column++;
      cy = columnTop;
      columnUsed = false;
    } else {
      newPage(false);
    }
  }

  /**
   * Starts a new page of the current section below the last one, with its header and footer.
   *
   * @param sectionStart whether it is the first page of the section
   */
  private void newPage(boolean sectionStart) {
    int number = page == null ? 1 : page.getNumber() + 1;
    float top = page == null ? GAP : page.y + page.height + GAP;
    page = new PageView(section, layout, number, GAP, top);
    if (balloons) {
      page.addMarkupArea(balloonWidth(page) + 2 * MARKUP_PAD, markupLeft);
    }
    add(page);
    Object evenOdd = element.getDocument().getProperties().getAttribute("w:evenAndOddHeaders", AttributeKey.ItselfOrFinal, AttributeValue.False);
    String type = sectionStart && layout.isTitlePage() ? "first"
        : evenOdd != null && !"off".equals(evenOdd) && number % 2 == 0 ? "even" : "odd";
    for (XML$Tag t : new XML$Tag[] {XML$Tag.HEADER, XML$Tag.FOOTER}) {
      Element hf = headers.get(t.getName() + type);
      if (hf != null) {
        List<ViewElement> units = new ArrayList<>();
        pageNumber = number;
        float h = format(hf, page.contentLeft, page.contentWidth, units);
        pageNumber = 0;
        page.setHeaderFooter(hf, t == XML$Tag.HEADER, units, h);
      }
    }
    body = null;
    if (sectionTurn != 0) {
      // Vertical text: the body's lines are laid out as long as the body is high, then turned.
      body = new ViewElement(section);
      body.turn = sectionTurn;
      body.x = page.contentLeft;
      body.y = page.bodyTop;
      body.width = page.contentWidth;
      body.height = page.bodyBottom - page.bodyTop;
      page.add(body);
    }
    cy = columnTop = page.bodyTop;
    column = 0;
    columnUsed = false;
    notesOnPage = 0;
  }

  // ---------------------------------------------------------------- balloons

  /** The space between the paper, the balloons and the page edge. */
  private static final float MARKUP_PAD = 6;

  /**
   * Returns whether the pages show balloons: for the shown comments and formatting changes, and
   * the shown deletions too when the balloon mode is "always"; never in the mode "never".
   */
  private boolean needsBalloons() {
    BalloonMode mode = BalloonSettings.getBalloonMode();
    PositionUtil pu = element.getDocument().getRevisionManager();
    for (RevisionItem it : pu.getRevisions().list()) {
      if (mode != BalloonMode.Never && pu.isShown(it) && (it.type == RevisionType.Comment
          || it.type == RevisionType.Formatting || it.type == RevisionType.Deletion && mode == BalloonMode.Always)) {
        return true;
      }
    }
    return false;
  }

  /** Returns the preferred balloon width in points: centimetres, inches or a percentage of the paper width. */
  private static float balloonWidth(PageView p) {
    float w = BalloonSettings.getPreferredWidth();
    switch (BalloonSettings.getPreferredWidthUnit()) {
      case Inches:
        return w * 72;
      case Percent:
        return p.paperWidth * w / 100;
      default:
        return w * 72 / 2.54f;
    }
  }

  /**
   * Puts the balloons of the comments and revisions anchored on a page into its markup area, top
   * down from the line of each anchor, one below the other.
   */
  private void placeBalloons(PageView p) {
    if (!balloons) {
      return;
    }
    List<Line> ls = new ArrayList<>();
    lines(p, ls);
    List<Object[]> marks = new ArrayList<>();
    for (Line l : ls) {
      for (Map.Entry<Element, Float> a : l.anchors.entrySet()) {
        marks.add(new Object[] {l, a.getKey(), l.x + a.getValue()});
      }
    }
    marks.sort((a, b) -> Float.compare(((Line) a[0]).y, ((Line) b[0]).y));
    float bx = markupLeft ? p.x + MARKUP_PAD : p.paperLeft + p.paperWidth + MARKUP_PAD;
    float bw = p.width - p.paperWidth - 2 * MARKUP_PAD;
    float edge = markupLeft ? p.paperLeft : p.paperLeft + p.paperWidth;
    float next = p.y + MARKUP_PAD;
    for (Object[] m : marks) {
      Line l = (Line) m[0];
      Element e = (Element) m[1];
      float top = Math.max(l.y + l.before, next);
      float ay = l.y + l.height - l.after;
      Balloon b;
      if (isComment(e)) {
        b = new Balloon(e, null, revisionColor(BalloonSettings.getCommentsColor(), e, Color.BLACK), bx, top, bw, (Float) m[2], ay, edge);
        Object initials = e.getAttributes().getAttribute("w:initials", AttributeKey.ItselfOrFinal, AttributeValue.False);
        setPrefix("Comment [" + (initials == null ? "" : initials) + noteNumbers.getOrDefault(e, 0) + "]:");
        List<ViewElement> units = new ArrayList<>();
        b.height = format(e, bx + Balloon.PAD, bw - 2 * Balloon.PAD, units) + 2 * Balloon.PAD;
        for (ViewElement u : units) {
          u.moveBy(0, top + Balloon.PAD);
          b.add(u);
        }
      } else if (e.getTag() == XML$Tag.del) {
        String text = e.getText().replaceAll("[\ufeff\u0013-\u0015\n]", "");
        b = new Balloon(e, "Deleted: " + text, revisionColor(BalloonSettings.getDeletionColor(), e, Color.BLACK), bx, top, bw, (Float) m[2], ay, edge);
      } else {
        b = new Balloon(e, "Formatted: " + describeChange(e), revisionColor(BalloonSettings.getFormattingColor(), e, Color.BLACK), bx, top, bw, (Float) m[2], ay, edge);
      }
      p.add(b);
      next = top + b.height + 4;
    }
  }

  /** The names balloons give the properties a formatting change touched. */
  private static final String[][] PROPERTY_NAMES = {{"w:b", "Bold"}, {"w:i", "Italic"}, {"w:u", "Underline"},
    {"w:strike", "Strikethrough"}, {"w:color", "Font color"}, {"w:sz", "Font size"}, {"w:rFonts", "Font"},
    {"w:vertAlign", "Superscript/Subscript"}, {"w:vanish", "Hidden"}, {"w:jc", "Alignment"}, {"w:ind", "Indent"},
    {"w:spacing", "Spacing"}, {"w:pStyle", "Style"}, {"w:rStyle", "Style"}, {"w:listPr", "Numbering"}};

  /** Returns the names of the properties whose values a run's or paragraph's formatting change altered. */
  private static String describeChange(Element e) {
    String k = RevisionItem.changeKey(e);
    String old = k + (e.getTag() == XML$Tag.PARAGRAPH ? "/w:pPr/" : "/w:rPr/");
    Map<Object, Object> m = e.attributes.map;
    java.util.Set<String> names = new java.util.LinkedHashSet<>();
    java.util.Set<Object> keys = new java.util.HashSet<>(m.keySet());
    for (Object key : m.keySet()) {
      if (key instanceof String && ((String) key).startsWith(old)) {
        keys.add(((String) key).substring(old.length()));
      }
    }
    for (Object key : keys) {
      String s = key instanceof String ? (String) key : "";
      if (s.startsWith("w:") && !s.startsWith(k) && !java.util.Objects.equals(String.valueOf(m.get(s)), String.valueOf(m.get(old + s)))) {
        String name = s.replaceAll("[@/].*", "");
        for (String[] n : PROPERTY_NAMES) {
          if (n[0].equals(name)) {
            name = n[1];
          }
        }
        names.add(name.startsWith("w:") ? name.substring(2) : name);
      }
    }
    return String.join(", ", names);
  }
}
