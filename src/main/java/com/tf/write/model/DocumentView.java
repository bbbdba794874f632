package com.tf.write.model;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.model.view5.PageView;
import com.tf.write.model.view5.format.FormatCache;
import com.tf.write.model.view5.view.Balloon;
import com.tf.write.model.view5.view.BorderBox;
import com.tf.write.model.view5.view.BorderPainter;
import com.tf.write.model.view5.view.CellBox;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A laid-out document, or a part of one, made of pages ({@link PageView}s) that hold lines and
 * table cells. It formats paragraphs into lines from the runs' attributes (font, size, bold,
 * italic, underline, colour, raised or lowered text, hidden text, field codes or results),
 * the paragraph's indents, alignment, spacing, line spacing, tab stops and list number, and
 * tables into rows of cells on their grid; it maps offsets to points and back. Lengths are in
 * points at 100 % (1 point is 1 pixel), positions from the top left of the layout.
 */
public class DocumentView extends ViewElement {

  /** The space around and between pages. */
  public static final float GAP = 18;

  /** The zoom factor it paints at, 1 for 100 %. */
  protected float zoom = 1f;
  /** The number of each footnote and endnote. */
  protected final Map<Element, Integer> noteNumbers = new HashMap<>();
  /** Whether fields show their codes instead of their results. */
  protected boolean fieldCodes;
  /** A text put before the next paragraph formatted (a note's number). */
  private String prefix;
  /** The number a PAGE field shows (the page of a header or footer being laid out), or 0. */
  protected int pageNumber;
  /** Whether comments and (as the balloon mode says) deletions and formatting go to balloons. */
  protected boolean balloons;
  /** The revision authors in the order met, for colours by author. */
  private final List<String> authors = new ArrayList<>();
  /** The ids of the comment ranges open while formatting. */
  private final Map<Object, Color> openComments = new HashMap<>();
  /** The code of the innermost field read so far, and whether a PAGE result is being replaced. */
  private final StringBuilder fieldCode = new StringBuilder();
  private boolean pageResult;
  /** The ruby text over the result of the ruby field being read, or null, and the index of its first result atom. */
  private Atom ruby;
  private int rubyFrom;
  /** Whether the document shows as before the changes: revisions not shown are then rejected, not accepted. */
  private boolean original;
  /**
   * The lines of a drop cap (a frame paragraph with w:drop-cap "drop" or "margin") waiting to go
   * beside the paragraph that starts at dropEnd, the indent they make and how many lines they span.
   */
  private List<Line> dropCap;
  private int dropEnd;
  private float dropIndent;
  private int dropLines;

  /**
   * Creates a view of an element.
   */
  public DocumentView(Element element) {
    super(element);
  }

  // ---------------------------------------------------------------- pages

  /** Returns the pages, in order. */
  public List<PageView> getPages() {
    List<PageView> out = new ArrayList<>();
    if (this instanceof PageView) {
      out.add((PageView) this);
    } else {
      for (ViewNode c : children) {
        if (c instanceof DocumentView) {
          out.addAll(((DocumentView) c).getPages());
        }
      }
    }
    return out;
  }

  /** Returns the number of pages. */
  public int getPageCount() {
    return getPages().size();
  }

  /**
   * Returns the number (from 1) of the page that shows an offset: the page of its line, else the
   * last page starting at or before it.
   */
  public int getPageNumber(int offset) {
    List<PageView> pages = getPages();
    Line line = findLine(offset);
    int n = 1;
    for (int i = 0; i < pages.size(); i++) {
      if (line != null ? isInside(line, pages.get(i)) : pages.get(i).getOffset() <= offset) {
        n = i + 1;
        if (line != null) {
          break;
        }
      }
    }
    return n;
  }

  private static boolean isInside(ViewNode v, ViewNode ancestor) {
    for (ViewNode p = v; p != null; p = p.parent) {
      if (p == ancestor) {
        return true;
      }
    }
    return false;
  }

  /** Returns the first offset of a page's body, the page numbered from 1. */
  public int getPageStartOffset(int page) {
    List<PageView> pages = getPages();
    return pages.get(Math.max(0, Math.min(page, pages.size()) - 1)).getOffset();
  }

  /** Returns the zoom factor. */
  public float getZoom() {
    return zoom;
  }

  /** Sets the zoom factor. */
  public void setZoom(float zoom) {
    this.zoom = zoom;
  }

  /** Returns the extent of the layout along an axis (0 x, 1 y) in pixels at the zoom. */
  public float getPreferredSpan(int axis) {
    return (axis == 0 ? x + width : y + height) * getZoom();
  }

  /**
   * Shows another view instead of the current content.
   */
  public void setView(DocumentView view) {
    children.clear();
    add(view);
    width = view.x + view.width + GAP;
    height = view.y + view.height + GAP;
    start = view.start;
    end = view.end;
  }

  /**
   * Paints the layout at the zoom into a clip in pixels.
   */
  public void paint(Graphics g, Rectangle clip) {
    paint(g, clip, -1, -1);
  }

  /**
   * Paints the layout at the zoom into a clip in pixels, with a selection highlighted.
   */
  public void paint(Graphics g, Rectangle clip, int selectionStart, int selectionEnd) {
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      if (clip != null) {
        g2.clip(clip);
      }
      g2.scale(getZoom(), getZoom());
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      paint(g2, selectionStart, selectionEnd);
    } finally {
      g2.dispose();
    }
  }

  // ---------------------------------------------------------------- offsets and points

  /** Collects the lines under a view. */
  protected static void lines(ViewNode v, List<Line> out) {
    if (v instanceof Line) {
      out.add((Line) v);
    }
    for (ViewNode c : v.children) {
      lines(c, out);
    }
  }

  /** Returns the line that shows an offset, else the last line before it, or null. */
  public Line findLine(int offset) {
    List<Line> all = new ArrayList<>();
    lines(this, all);
    Line before = null;
    for (Line l : all) {
      if (l.indexOf(offset) >= 0) {
        return l;
      }
      if (l.end <= offset && (before == null || l.end >= before.end)) {
        before = l;
      }
    }
    return before;
  }

  /**
   * Returns the caret box of an offset in layout coordinates, or null when nothing is laid out.
   */
  public Rectangle2D.Float getCaretBounds(int offset) {
    Line l = findLine(offset);
    if (l == null) {
      return null;
    }
    int i = l.indexOf(offset);
    float cx = l.x + (i >= 0 ? l.xs[i] : l.endX());
    Rectangle2D r = new Rectangle2D.Float(cx, l.y + l.before, 1, l.height - l.before - l.after);
    for (ViewNode v = l.parent; v != null; v = v.parent) {
      AffineTransform t = v instanceof ViewElement ? ((ViewElement) v).getTurn() : null;
      if (t != null) {
        r = t.createTransformedShape(r).getBounds2D();
      }
    }
    return new Rectangle2D.Float((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
  }

  /** Returns a point of the layout in the coordinates a view is laid out in (turned text). */
  private static Point2D local(ViewNode v, Point2D p) {
    if (v.parent == null) {
      return p;
    }
    Point2D q = local(v.parent, p);
    AffineTransform t = v.parent instanceof ViewElement ? ((ViewElement) v.parent).getTurn() : null;
    try {
      return t == null ? q : t.inverseTransform(q, null);
    } catch (java.awt.geom.NoninvertibleTransformException e) {
      return q;
    }
  }

  /** Returns the balloon a view is in, or null. */
  private static Balloon balloonOf(ViewNode v) {
    for (; v != null; v = v.parent) {
      if (v instanceof Balloon) {
        return (Balloon) v;
      }
    }
    return null;
  }

  /**
   * Returns the offset nearest a point in layout coordinates: on the line at that height nearest
   * to it, else on the nearest line. A point on a balloon that holds lines (a comment's) goes to
   * them; any other point goes to the lines of the text, never to a balloon's.
   */
  public int getOffsetAt(float px, float py) {
    List<Line> all = new ArrayList<>();
    lines(this, all);
    Balloon on = null;
    for (Line l : all) {
      Balloon b = balloonOf(l.parent);
      Point2D q = b == null ? null : local(b, new Point2D.Float(px, py));
      if (q != null && q.getX() >= b.x && q.getX() < b.x + b.width && q.getY() >= b.y && q.getY() < b.y + b.height) {
        on = b;
        break;
      }
    }
    Line best = null;
    float bestV = Float.MAX_VALUE;
    float bestH = Float.MAX_VALUE;
    float bestX = px;
    for (Line l : all) {
      if (balloonOf(l.parent) != on) {
        continue;
      }
      Point2D p = local(l, new Point2D.Float(px, py));
      float lx = (float) p.getX();
      float ly = (float) p.getY();
      float v = ly < l.y ? l.y - ly : ly >= l.y + l.height ? ly - l.y - l.height + 0.01f : 0;
      float h = lx < l.x ? l.x - lx : lx > l.x + l.width ? lx - l.x - l.width : 0;
      if (v < bestV || v == bestV && h < bestH) {
        best = l;
        bestV = v;
        bestH = h;
        bestX = lx;
      }
    }
    return best == null ? 0 : best.offsetAt(bestX - best.x);
  }

  // ---------------------------------------------------------------- formatting

  /** Numbers the footnotes, the endnotes and the comments of a document in order (three counts). */
  protected void numberNotes(Element e, int[] counts) {
    XML$Tag t = e.getTag();
    if (t == XML$Tag.FOOTNOTE || t == XML$Tag.ENDNOTE) {
      noteNumbers.put(e, ++counts[t == XML$Tag.FOOTNOTE ? 0 : 1]);
    } else if (isComment(e)) {
      noteNumbers.put(e, ++counts[2]);
    }
    for (int i = 0; i < e.getElementCount(); i++) {
      numberNotes(e.getElement(i), counts);
    }
  }

  /**
   * Returns the number a footnote or endnote shows: its count (in its section when they restart
   * each section, on its page when a page layout restarts them each page) from the start number of
   * its section's note properties (w:footnotePr, w:endnotePr), in their number format.
   */
  protected String noteNumber(Element note) {
    Element s = note;
    while (s != null && s.getTag() != XML$Tag.SECTION) {
      s = s.getParentElement();
    }
    String pr = note.getTag() == XML$Tag.FOOTNOTE ? "w:footnotePr/" : "w:endnotePr/";
    Object start = s == null ? null : s.getAttributes().getAttribute(pr + "w:numStart", AttributeKey.Option, AttributeValue.True);
    Object format = s == null ? null : s.getAttributes().getAttribute(pr + "w:numFmt", AttributeKey.Option, AttributeValue.True);
    Object restart = s == null ? null : s.getAttributes().getAttribute(pr + "w:numRestart", AttributeKey.Option, AttributeValue.True);
    int count = noteNumbers.getOrDefault(note, 0);
    if ("each-sect".equals(String.valueOf(restart))) {
      count = 1;
      for (Element e : noteNumbers.keySet()) {
        if (e.getTag() == note.getTag() && e.getStartOffset() >= s.getStartOffset() && e.getStartOffset() < note.getStartOffset()) {
          count++;
        }
      }
    }
    String n = String.valueOf(count + (start == null ? 0 : Integer.parseInt(start.toString()) - 1));
    FormatItem item = format == null ? null : FormatConstants.getFormatItem(format.toString());
    return item == null ? n : FormatConstants.format(item.getName(), n);
  }

  /**
   * Formats an element in a width from x: a paragraph, a table, or the blocks of a document,
   * body, section, cell, header, footer or note (headers and footers inside a section are left
   * out). Adds the lines and table rows, one below the other from y 0.
   *
   * @return the height
   */
  protected float format(Element e, float x, float width, List<ViewElement> out) {
    XML$Tag t = e.getTag();
    List<ViewElement> units = new ArrayList<>();
    if (t == XML$Tag.PARAGRAPH) {
      formatParagraph(e, x, width, units);
    } else if (t == XML$Tag.TABLE) {
      formatTable(e, x, width, units);
    } else {
      float h = 0;
      for (int i = 0; i < e.getElementCount(); i++) {
        Element c = e.getElement(i);
        XML$Tag ct = c.getTag();
        if (ct == XML$Tag.HEADER || ct == XML$Tag.FOOTER || ct == XML$Tag.RUN || ct == XML$Tag.ANNOTATION) {
          continue;
        }
        List<ViewElement> sub = new ArrayList<>();
        float sh = format(c, x, width, sub);
        for (ViewElement v : sub) {
          v.moveBy(0, h);
        }
        units.addAll(sub);
        h += sh;
      }
      out.addAll(units);
      return h;
    }
    out.addAll(units);
    float h = 0;
    for (ViewElement v : units) {
      h = Math.max(h, v.y + v.height);
    }
    return h;
  }

  /**
   * Sets a text to put before the first line of the next paragraph formatted.
   */
  protected void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /** One character (or a number text) of a paragraph as laid out. */
  private static final class Atom {
    String s;
    int off;
    Font font;
    Color color;
    float w;
    int rise;
    boolean underline;
    boolean doubleUnderline;
    boolean strike;
    boolean skip;
    boolean hiddenShown;
    char leader;
    float boxHeight;
    Element note;
    /** A revision or comment whose balloon is anchored here, or null. */
    Element balloon;
    /** The background of commented text, or null. */
    Color shade;
    /** Whether the character is part of a shown revision. */
    boolean changed;
    /** The border around the run's text (w:bdr) as {style, width in points, colour}, or null. */
    Object[] border;
    /** The ruby text drawn over this and the next atoms (its rise the gap above them in points), or null, and their width. */
    Atom ruby;
    float rubyBase;

    char c() {
      return s.length() == 1 ? s.charAt(0) : 'x';
    }
  }

  /** The colours of the revisions of each author, in the order the authors are met. */
  private static final Color[] AUTHOR_COLORS = {new Color(0xC0, 0, 0), new Color(0, 0x40, 0xC0), new Color(0, 0x80, 0),
    new Color(0x80, 0, 0x80), new Color(0, 0x80, 0x80), new Color(0xA0, 0x60, 0)};

  private static final Pattern SIZE = Pattern.compile("(width|height):([0-9.]+)(pt|px|in)?");
  /** A ruby (phonetic guide) field: EQ with the overstrike o-ad of s-up n(ruby),base, and its hps size and "Font:" name. */
  private static final Pattern RUBY = Pattern.compile("EQ\\s.*\\\\o\\s*\\\\ad\\s*\\(\\\\s\\s*\\\\up\\s*(-?\\d+)\\s*\\(([^)]*)\\),.*",
      Pattern.DOTALL);
  private static final Pattern RUBY_SIZE = Pattern.compile("\\\\\\*\\s*hps\\s*(\\d+)");
  private static final Pattern RUBY_FONT = Pattern.compile("\\\\\\*\\s*\"Font:([^\"]*)\"");

  /** Returns whether an element is a comment (an aml:annotation typed Word.Comment). */
  static boolean isComment(Element e) {
    return e.getTag() == XML$Tag.ANNOTATION && "Word.Comment".equals(e.getAttributes().getAttribute("w:type", AttributeKey.ItselfOrFinal, AttributeValue.False));
  }

  /** Returns whether a revision or comment is shown by the display settings and the reviewer filter. */
  private static boolean isShown(Element e, RevisionType type) {
    return e.getDocument().getRevisionManager().isShown(new RevisionItem(type, e));
  }

  /**
   * Returns the colour a revision mark setting gives for a revision element: by its author, the
   * text's own colour for Auto, else the colour named.
   */
  protected Color revisionColor(ColorValue v, Element revision, Color own) {
    switch (v) {
      case ByAuthor:
        String author = new RevisionItem(RevisionType.Formatting, revision).author();
        if (!PositionUtil.hasChange(revision)) {
          author = new RevisionItem(RevisionType.Insertion, revision).author();
        }
        if (!authors.contains(author)) {
          authors.add(author);
        }
        return AUTHOR_COLORS[authors.indexOf(author) % AUTHOR_COLORS.length];
      case Black:
        return Color.BLACK;
      case Blue:
        return Color.BLUE;
      case Green:
        return new Color(0, 0x80, 0);
      case Red:
        return Color.RED;
      case Yellow:
        return new Color(0xC0, 0xA0, 0);
      case Gray:
        return Color.GRAY;
      default:
        return own;
    }
  }

  /** Returns whether deletions go to balloons rather than showing inline. */
  private boolean deletionsInBalloons() {
    return balloons && BalloonSettings.getBalloonMode() == BalloonMode.Always;
  }

  /** Adds an atom that shows no character: the anchor of a balloon, or a mark text. */
  private static Atom mark(List<Atom> out, String s, Element anchor, AttributeMap2 a, Color color) {
    Atom at = new Atom();
    at.s = s;
    at.off = -1;
    at.balloon = anchor;
    at.font = FormatCache.getFont(a);
    at.color = color;
    at.skip = s.isEmpty();
    at.changed = true;
    at.w = s.isEmpty() ? 0 : (float) at.font.getStringBounds(s, FormatCache.FRC).getWidth();
    out.add(at);
    return at;
  }

  /**
   * Adds the atoms of an element of a paragraph; fields holds the open fields (true in code),
   * revision is the insertion or deletion around the element, or null. Shown revisions are marked
   * as the balloon settings say; others show as if accepted (rejected when the document shows as original).
   */
  private void atoms(Element e, List<Atom> out, List<boolean[]> fields, Element revision) {
    XML$Tag t = e.getTag();
    if (t == XML$Tag.FOOTNOTE || t == XML$Tag.ENDNOTE) {
      Atom a = new Atom();
      a.s = noteNumber(e);
      a.off = -1;
      a.note = e;
      a.rise = 1;
      a.font = FormatCache.getFont(e.getAttributes());
      a.font = a.font.deriveFont(a.font.getSize2D() * 2 / 3);
      a.color = FormatCache.getColor(e.getAttributes());
      a.w = (float) a.font.getStringBounds(a.s, FormatCache.FRC).getWidth();
      out.add(a);
      return;
    }
    if (isComment(e) && !e.isLeaf()) {
      if (isShown(e, RevisionType.Comment)) {
        Object initials = e.getAttributes().getAttribute("w:initials", AttributeKey.ItselfOrFinal, AttributeValue.False);
        String label = "[" + (initials == null ? "" : initials) + noteNumbers.getOrDefault(e, 0) + "]";
        mark(out, balloons ? "" : label, balloons ? e : null, e.getAttributes(), revisionColor(BalloonSettings.getCommentsColor(), e, Color.BLACK)).changed = false;
      }
      return;
    }
    if (t == XML$Tag.PARAGRAPH || t == XML$Tag.ANNOTATION && !e.isLeaf()) {
      return;
    }
    if (!e.isLeaf()) {
      Element rev = t == XML$Tag.ins || t == XML$Tag.del ? e : revision;
      if (t == XML$Tag.del && isShown(e, RevisionType.Deletion)) {
        DeletionMarkValue dm = BalloonSettings.getDeletionMark();
        Color c = revisionColor(BalloonSettings.getDeletionColor(), e, Color.BLACK);
        if (deletionsInBalloons()) {
          mark(out, "", e, e.getAttributes(), c);
        } else if (dm == DeletionMarkValue.Caret || dm == DeletionMarkValue.Pound) {
          mark(out, dm == DeletionMarkValue.Caret ? "^" : "#", null, e.getElementCount() > 0 ? e.getElement(0).getAttributes() : e.getAttributes(), c);
        }
      }
      for (int i = 0; i < e.getElementCount(); i++) {
        atoms(e.getElement(i), out, fields, rev);
      }
      return;
    }
    AttributeMap2 a = e.getAttributes();
    Font font = FormatCache.getFont(a);
    Color color = FormatCache.getColor(a);
    Object u = a.getAttribute("w:u", AttributeKey.Option, AttributeValue.True);
    boolean underline = u != null && !"none".equals(u);
    boolean doubleUnderline = false;
    boolean strike = a.getBoolean("w:strike", false);
    boolean skipRevision = false;
    boolean changed = false;
    boolean ins = revision != null && revision.getTag() == XML$Tag.ins;
    if (revision != null && isShown(revision, ins ? RevisionType.Insertion : RevisionType.Deletion)) {
      changed = true;
      if (ins) {
        InsertionMarkValue m = BalloonSettings.getInsertionMark();
        color = revisionColor(BalloonSettings.getInsertionColor(), revision, color);
        font = m == InsertionMarkValue.Bold ? font.deriveFont(font.getStyle() | Font.BOLD)
            : m == InsertionMarkValue.Italic ? font.deriveFont(font.getStyle() | Font.ITALIC) : font;
        underline |= m == InsertionMarkValue.Underline;
        doubleUnderline = m == InsertionMarkValue.DoubleUnderline;
      } else {
        DeletionMarkValue m = BalloonSettings.getDeletionMark();
        color = revisionColor(BalloonSettings.getDeletionColor(), revision, color);
        strike |= m == DeletionMarkValue.Strikethrough;
        skipRevision = deletionsInBalloons() || m == DeletionMarkValue.Hidden || m == DeletionMarkValue.Caret || m == DeletionMarkValue.Pound;
      }
    } else if (revision != null) {
      skipRevision = original == ins;
    }
    Element formatted = PositionUtil.hasChange(e) && isShown(e, RevisionType.Formatting) ? e : null;
    if (formatted != null) {
      FormattingMarkValue m = BalloonSettings.getFormattingMark();
      changed = true;
      color = m == FormattingMarkValue.None ? color : revisionColor(BalloonSettings.getFormattingColor(), e, color);
      font = m == FormattingMarkValue.Bold ? font.deriveFont(font.getStyle() | Font.BOLD)
          : m == FormattingMarkValue.Italic ? font.deriveFont(font.getStyle() | Font.ITALIC) : font;
      underline |= m == FormattingMarkValue.Underline;
      doubleUnderline |= m == FormattingMarkValue.DoubleUnderline;
      strike |= m == FormattingMarkValue.Strikethrough;
      if (balloons && BalloonSettings.getBalloonMode() != BalloonMode.Never) {
        mark(out, "", e, a, color);
      }
    }
    Object type = t == XML$Tag.ANNOTATION ? a.getAttribute("w:type", AttributeKey.ItselfOrFinal, AttributeValue.False) : null;
    Object id = a.getAttribute("aml:id", AttributeKey.ItselfOrFinal, AttributeValue.False);
    if ("Word.Comment.Start".equals(type) && isShown(e, RevisionType.CommentStart)) {
      Element comment = e;
      for (Element n : noteNumbers.keySet()) {
        comment = isComment(n) && String.valueOf(id).equals(String.valueOf(n.getAttributes().getAttribute("aml:id", AttributeKey.ItselfOrFinal, AttributeValue.False))) ? n : comment;
      }
      Color c = revisionColor(BalloonSettings.getCommentsColor(), comment, Color.YELLOW);
      openComments.put(id, new Color((c.getRed() + 3 * 255) / 4, (c.getGreen() + 3 * 255) / 4, (c.getBlue() + 3 * 255) / 4));
    } else if ("Word.Comment.End".equals(type)) {
      openComments.remove(id);
    }
    Color shade = openComments.isEmpty() ? BorderBox.fill(a, "w:shd", AttributeKey.ItselfOrFinal) : openComments.values().iterator().next();
    int rise = FormatCache.getRise(a);
    boolean hidden = ElementUtil.isHidden(a);
    boolean showHidden = AutoCorrectSettings.showHiddenText || AutoCorrectSettings.showAllMarks;
    FieldMarker marker = ElementUtil.getFieldMarker(a);
    Object[] border = BorderBox.side(a, "w:bdr", AttributeKey.ItselfOrFinal);
    String text = e.getText();
    for (int k = 0; k < text.length(); k++) {
      Atom at = new Atom();
      at.s = text.substring(k, k + 1);
      at.off = e.getStartOffset() + k;
      at.font = font;
      at.color = color;
      at.rise = rise;
      at.underline = underline;
      at.doubleUnderline = doubleUnderline;
      at.strike = strike;
      at.changed = changed;
      at.shade = shade;
      at.border = border;
      char c = text.charAt(k);
      if (marker != null) {
        at.skip = true;
        if (marker.getType() == 0) {
          fields.add(new boolean[] {true});
          fieldCode.setLength(0);
        } else if (!fields.isEmpty() && marker.getType() == 1) {
          fields.get(fields.size() - 1)[0] = false;
          String[] code = fieldCode.toString().trim().split("\\s+");
          Matcher rm = RUBY.matcher(fieldCode.toString().trim());
          ruby = null;
          if (!fieldCodes && rm.matches()) {
            Matcher size = RUBY_SIZE.matcher(fieldCode);
            Matcher name = RUBY_FONT.matcher(fieldCode);
            ruby = new Atom();
            ruby.s = rm.group(2);
            ruby.rise = Integer.parseInt(rm.group(1));
            ruby.font = new Font(name.find() ? name.group(1) : font.getName(), Font.PLAIN, 1)
                .deriveFont(size.find() ? Integer.parseInt(size.group(1)) / 2f : font.getSize2D() / 2);
            ruby.color = color;
            ruby.w = (float) ruby.font.getStringBounds(ruby.s, FormatCache.FRC).getWidth();
            rubyFrom = out.size() + 1;
          }
          pageResult = pageNumber > 0 && !fieldCodes && "PAGE".equalsIgnoreCase(code[0]);
          if (pageResult) {
            // a header's or footer's PAGE field shows the number of the page it is laid out for
            at.s = String.valueOf(pageNumber);
            at.w = (float) font.getStringBounds(at.s, FormatCache.FRC).getWidth();
            at.skip = false;
          }
        } else if (!fields.isEmpty()) {
          fields.remove(fields.size() - 1);
          pageResult = false;
          if (ruby != null) {
            rubyOver(out.subList(rubyFrom, out.size()));
          }
        }
      } else {
        boolean inCode = false;
        for (boolean[] f : fields) {
          inCode |= f[0];
        }
        boolean inResult = !fields.isEmpty() && !fields.get(fields.size() - 1)[0];
        if (!fields.isEmpty() && fields.get(fields.size() - 1)[0]) {
          fieldCode.append(c);
        }
        at.skip = hidden && !showHidden || inCode && !fieldCodes || inResult && (fieldCodes || pageResult)
            || c == XMLDocument.MARKER_CHARS[0] || skipRevision;
        at.hiddenShown = hidden && showHidden;
      }
      if (c == '\ufffc' && !at.skip) {
        float[] wh = {72, 72};
        Matcher m = SIZE.matcher(String.valueOf(a.getAttribute("#xml", AttributeKey.ItselfOrFinal, AttributeValue.False)));
        while (m.find()) {
          float v = Float.parseFloat(m.group(2)) * ("in".equals(m.group(3)) ? 72 : "px".equals(m.group(3)) ? 0.75f : 1);
          wh[m.group(1).equals("width") ? 0 : 1] = v;
        }
        at.w = wh[0];
        at.boxHeight = wh[1];
      } else if (!at.skip && c != '\t' && c >= ' ') {
        at.w = FormatCache.getWidth(font, c);
      }
      out.add(at);
    }
  }

  /**
   * Puts the ruby read last over the atoms of its field's result, the first shown one carrying
   * it, with room at both sides when it is wider than they are.
   */
  private void rubyOver(List<Atom> result) {
    Atom first = null;
    float w = 0;
    for (Atom at : result) {
      first = first == null && !at.skip ? at : first;
      w += at.w;
    }
    if (first != null) {
      first.ruby = ruby;
      first.rubyBase = w;
      for (int side = 0; side < 2 && ruby.w > w; side++) {
        Atom pad = new Atom();
        pad.s = "";
        pad.off = -1;
        pad.skip = true;
        pad.w = (ruby.w - w) / 2;
        result.add(side == 0 ? 0 : result.size(), pad);
      }
    }
    ruby = null;
  }

  /** Returns a paragraph attribute in twips as points. */
  private static float pt(AttributeMap2 a, String key, float defaultTwips) {
    Object v = a.getAttribute(key, AttributeKey.Option, AttributeValue.True);
    try {
      return (v == null ? defaultTwips : Float.parseFloat(v.toString())) / 20f;
    } catch (NumberFormatException e) {
      return defaultTwips / 20f;
    }
  }

  /** A tab stop: position in points from the column edge, kind and leader. */
  private static final class Tab {
    float pos;
    String kind;
    char leader;
  }

  private static List<Tab> tabs(AttributeMap2 a) {
    List<Tab> out = new ArrayList<>();
    for (int k = 1; k < 64; k++) {
      String key = "w:tabs/w:tab" + (k > 1 ? "[" + k + "]" : "");
      Object kind = a.getAttribute(key, AttributeKey.Option, AttributeValue.True);
      Object pos = a.getAttribute(key + "@w:pos", AttributeKey.Option, AttributeValue.True);
      if (kind == null && pos == null) {
        break;
      }
      if ("clear".equals(kind) || "bar".equals(kind) || pos == null) {
        continue;
      }
      Tab tab = new Tab();
      tab.pos = pt(a, key + "@w:pos", 0);
      tab.kind = kind == null ? "left" : kind.toString();
      Object l = a.getAttribute(key + "@w:leader", AttributeKey.Option, AttributeValue.True);
      tab.leader = "dot".equals(l) ? '.' : "hyphen".equals(l) ? '-' : "underscore".equals(l) ? '_'
          : "middle-dot".equals(l) || "heavy".equals(l) ? '\u00b7' : 0;
      int i = 0;
      while (i < out.size() && out.get(i).pos < tab.pos) {
        i++;
      }
      out.add(i, tab);
    }
    return out;
  }

  private static boolean isBreak(char c) {
    return c == '\n' || c == '\u000b' || c == '\f' || c == '\u000e';
  }

  /**
   * Formats a paragraph into lines, from y 0, in a width from x.
   */
  protected void formatParagraph(Element p, float x0, float width, List<ViewElement> out) {
    AttributeMap2 a = p.getAttributes();
    StyleSheet ss = p.getDocument().getStyleSheet();
    float left = ElementUtil.getLeftIndent(a, ss, AttributeKey.Option, AttributeValue.True) / 20f;
    float right = ElementUtil.getRightIndent(a, ss, AttributeKey.Option, AttributeValue.True) / 20f;
    float first = ElementUtil.getFirstLineIndent(a, ss, AttributeKey.Option, AttributeValue.True) / 20f;
    Object jc = a.getAttribute("w:jc", AttributeKey.Option, AttributeValue.True);
    Object xAlign = a.getAttribute("w:framePr@w:x-align", AttributeKey.Option, AttributeValue.True);
    if (xAlign != null && inHeaderFooter(p)) {
      // a page number frame is aligned in the header or footer as its paragraph would be
      boolean odd = pageNumber % 2 != 0 || pageNumber == 0;
      jc = "inside".equals(xAlign) ? (odd ? "left" : "right") : "outside".equals(xAlign) ? (odd ? "right" : "left") : xAlign;
    }
    Object dropKind = a.getAttribute("w:framePr@w:drop-cap", AttributeKey.Option, AttributeValue.True);
    List<Line> beside = dropCap != null && dropEnd == p.getStartOffset() ? dropCap : null;
    float besideIndent = dropIndent;
    dropCap = null;
    float before = pt(a, "w:spacing@w:before", 0);
    float after = pt(a, "w:spacing@w:after", 0);
    float line = pt(a, "w:spacing@w:line", 240) * 20;
    Object rule = a.getAttribute("w:spacing@w:line-rule", AttributeKey.Option, AttributeValue.True);
    List<Tab> tabs = tabs(a);
    float defaultTab = pt(p.getDocument().getProperties(), "w:defaultTabStop", 720);
    if (defaultTab <= 0) {
      defaultTab = 36;
    }
    boolean breakBefore = a.getBoolean("w:pageBreakBefore", false);
    BorderBox box = BorderBox.read(a, "w:pBdr/", "w:shd", AttributeKey.Option);
    boolean joinsPrevious = box != null && box.sameAs(neighbourBox(p, -1));
    boolean joinsNext = box != null && box.sameAs(neighbourBox(p, 1));
    float boxAbove = box == null ? 0 : box.room(joinsPrevious ? 4 : 0);
    float boxBelow = box == null || joinsNext ? 0 : box.room(2);

    List<Atom> atoms = new ArrayList<>();
    List<boolean[]> fields = new ArrayList<>();
    fieldCodes = p.getDocument().fieldCodes;
    ruby = null;
    original = p.getDocument().getReviewDisplaySettings().isShowOriginal();
    for (int k = 0; k < p.getElementCount(); k++) {
      atoms(p.getElement(k), atoms, fields, null);
    }
    if (balloons && BalloonSettings.getBalloonMode() != BalloonMode.Never && PositionUtil.hasChange(p) && isShown(p, RevisionType.Formatting)) {
      List<Atom> anchor = new ArrayList<>();
      mark(anchor, "", p, a, revisionColor(BalloonSettings.getFormattingColor(), p, Color.BLACK));
      atoms.addAll(0, anchor);
    }
    Font markFont = atoms.isEmpty() ? FormatCache.getFont(a) : atoms.get(atoms.size() - 1).font;
    String number = prefix == null ? null : prefix + ' ';
    boolean note = prefix != null;
    prefix = null;
    if (number == null) {
      ListMatch m = ElementUtil.getListMatch(a, ss, AttributeKey.Option, AttributeValue.True);
      number = m == null || m.getText() == null ? null : m.getText().replaceAll("[\uf000-\uf0ff]", "\u2022");
    }
    if (number != null) {
      Font f = markFont;
      for (Atom at : atoms) {
        if (!at.skip && at.font != null && !isBreak(at.c())) {
          f = at.font;
          break;
        }
      }
      Atom n = new Atom();
      n.s = number;
      n.off = -1;
      n.font = f;
      n.color = Color.BLACK;
      if (note && number.trim().matches("\\w+")) {
        // a note's number before its text is raised, as its reference in the text is
        n.rise = 1;
        n.font = f.deriveFont(f.getSize2D() * 2 / 3);
      }
      n.w = (float) n.font.getStringBounds(number, FormatCache.FRC).getWidth();
      Atom tab = new Atom();
      tab.s = "\t";
      tab.off = -1;
      tab.font = f;
      if (!note) {
        atoms.add(0, tab);
      }
      atoms.add(0, n);
    }

    int n = atoms.size();
    int i = 0;
    float y = 0;
    boolean firstLine = true;
    int outStart = out.size();
    while (i < n) {
      float lineLeft = left + (firstLine ? first : 0) + (beside != null && out.size() - outStart < dropLines ? besideIndent : 0);
      float xr = width - right;
      float x = lineLeft;
      int lastSpace = -1;
      int j = i;
      char brk = 0;
      for (; j < n; j++) {
        Atom at = atoms.get(j);
        char c = at.c();
        if (c == '\t' && !at.skip) {
          at.w = tabAdvance(atoms, j, x, left, tabs, defaultTab);
        }
        if (at.w > 0 && c != ' ' && x + at.w > xr && j > i) {
          if (lastSpace >= i) {
            j = lastSpace + 1;
          }
          break;
        }
        x += at.w;
        if (c == ' ' && !at.skip) {
          lastSpace = j;
        }
        if (isBreak(c) && at.s.length() == 1) {
          brk = c;
          j++;
          if ((c == '\f' || c == '\u000e') && j == n - 1 && atoms.get(j).c() == '\n') {
            j++; // the paragraph mark right after a page or column break stays on its line
          }
          break;
        }
      }
      if (j == i) {
        j = i + 1;
      }
      boolean last = j >= n;
      Line l = new Line(p, atoms.subList(i, j), lineLeft, xr, last || brk != 0 ? null : jc, jc);
      l.x = x0;
      l.y = y;
      l.width = width;
      l.breakKind = brk;
      l.breakBefore = breakBefore && firstLine;
      l.metrics(markFont, line, rule, firstLine ? before + boxAbove : 0, last ? after + boxBelow : 0);
      if (box != null) {
        l.box = box;
        l.boxLeft = left - box.room(1);
        l.boxRight = width - right + box.room(3);
        l.boxTop = firstLine && !joinsPrevious ? before : 0;
        l.boxBottom = last && !joinsNext ? l.height - after : l.height;
        l.boxTopSide = !firstLine ? -1 : joinsPrevious ? 4 : 0;
        l.boxTopLine = before;
        l.boxEnds = last && !joinsNext;
      }
      out.add(l);
      y += l.height;
      firstLine = false;
      i = j;
    }
    if ("drop".equals(dropKind) || "margin".equals(dropKind)) {
      holdDropCap(p, a, "margin".equals(dropKind), out.subList(outStart, out.size()));
    } else if (beside != null && out.size() > outStart) {
      besideDropCap(beside, out, outStart);
    }
  }

  /** Returns whether a paragraph is in a header or footer. */
  private static boolean inHeaderFooter(Element p) {
    for (Element e = p; e != null; e = e.getParentElement()) {
      if (e.getTag() == XML$Tag.HEADER || e.getTag() == XML$Tag.FOOTER) {
        return true;
      }
    }
    return false;
  }

  /**
   * Takes a drop cap's lines out of the flow, to go beside the next paragraph: a dropped letter
   * at the text's left makes that paragraph's first w:lines lines start right of it and
   * w:hspace further; a letter in the margin ends w:hspace left of the text.
   */
  private void holdDropCap(Element p, AttributeMap2 a, boolean margin, List<ViewElement> made) {
    dropCap = new ArrayList<>();
    float ink = 0;
    for (ViewElement v : made) {
      Line l = (Line) v;
      dropCap.add(l);
      ink = Math.max(ink, l.inkRight() - l.inkLeft());
    }
    made.clear();
    float space = pt(a, "w:framePr@w:hspace", 0);
    for (Line l : dropCap) {
      l.moveBy(margin ? -ink - space : 0, 0);
      l.width = l.inkRight(); // as wide as the letter, so that a point beside it is in the text
    }
    dropEnd = p.getEndOffset();
    dropIndent = margin ? 0 : ink + space;
    Object lines = a.getAttribute("w:framePr@w:lines", AttributeKey.Option, AttributeValue.True);
    try {
      dropLines = lines == null ? 3 : Integer.parseInt(lines.toString());
    } catch (NumberFormatException e) {
      dropLines = 3;
    }
  }

  /**
   * Groups a drop cap's lines with the first lines of the paragraph beside it (from index from
   * of out) into one unit, the letter's top at the top of the capitals of the paragraph's first
   * line; the paragraph's later lines go below a dropped letter.
   */
  private void besideDropCap(List<Line> drop, List<ViewElement> out, int from) {
    ViewElement group = new ViewElement(null);
    Line first = (Line) out.get(from);
    float dy = first.y + first.baseline + first.capTop() - drop.get(0).baseline - drop.get(0).inkTop() - drop.get(0).y;
    float bottom = 0;
    for (Line l : drop) {
      // the line's box becomes the letter's, for the caret and the clip
      float top = l.inkTop();
      l.moveBy(0, dy + l.baseline + top);
      l.baseline = -top;
      l.height = l.inkBottom() - top;
      l.before = 0;
      l.after = 0;
      group.add(l);
      bottom = Math.max(bottom, l.y + l.height);
    }
    int k = 0;
    float h = 0;
    while (k < dropLines && from + k < out.size()) {
      Line l = (Line) out.get(from + k);
      group.add(l);
      h = l.y + l.height;
      k++;
    }
    List<ViewElement> rest = new ArrayList<>(out.subList(from + k, out.size()));
    out.subList(from, out.size()).clear();
    group.x = first.x;
    group.y = first.y;
    group.width = first.width;
    // a letter in the margin is beside no text: the later lines follow the first ones
    float end = dropIndent > 0 ? Math.max(h, bottom) : h;
    group.height = end - first.y;
    group.start = drop.get(0).start;
    group.end = ((ViewElement) group.children.get(group.children.size() - 1)).end;
    out.add(group);
    for (ViewElement v : rest) {
      v.moveBy(0, end - h);
      out.add(v);
    }
  }

  /**
   * Returns the borders and shading of the paragraph before (-1) or after (1) a paragraph in its
   * parent, or null when there is none, the neighbour is no paragraph or has other indents.
   */
  private static BorderBox neighbourBox(Element p, int step) {
    Element parent = p.getParentElement();
    int i = p.getParentIndex() + step;
    Element n = parent == null || i < 0 || i >= parent.getElementCount() ? null : parent.getElement(i);
    return n == null || n.getTag() != XML$Tag.PARAGRAPH || !indents(n).equals(indents(p)) ? null
        : BorderBox.read(n.getAttributes(), "w:pBdr/", "w:shd", AttributeKey.Option);
  }

  /** Returns a paragraph's left and right indents in twips. */
  private static List<Integer> indents(Element p) {
    StyleSheet ss = p.getDocument().getStyleSheet();
    AttributeMap2 a = p.getAttributes();
    return List.of(ElementUtil.getLeftIndent(a, ss, AttributeKey.Option, AttributeValue.True),
        ElementUtil.getRightIndent(a, ss, AttributeKey.Option, AttributeValue.True));
  }

  /**
   * Returns the advance of a tab at x: to the next tab stop of the paragraph (or to the left
   * indent, or the next default stop); a right, centre or decimal stop aligns the text after
   * the tab at it.
   */
  private static float tabAdvance(List<Atom> atoms, int j, float x, float left, List<Tab> tabs, float defaultTab) {
    Tab stop = null;
    for (Tab t : tabs) {
      if (t.pos > x + 0.01f) {
        stop = t;
        break;
      }
    }
    float pos;
    if (stop != null) {
      pos = stop.pos;
    } else if (left > x + 0.01f) {
      pos = left;
    } else {
      pos = ((int) (x / defaultTab) + 1) * defaultTab;
    }
    float w = pos - x;
    if (stop != null && !"left".equals(stop.kind)) {
      float seg = 0;
      for (int k = j + 1; k < atoms.size(); k++) {
        Atom a = atoms.get(k);
        char c = a.c();
        if (c == '\t' || isBreak(c) || "decimal".equals(stop.kind) && (c == '.' || c == ',')) {
          break;
        }
        seg += a.w;
      }
      w = Math.max(0, pos - x - ("center".equals(stop.kind) ? seg / 2 : seg));
    }
    atoms.get(j).leader = stop == null ? 0 : stop.leader;
    return w;
  }

  /**
   * A line of a paragraph: its characters' offsets, positions and looks.
   */
  public static class Line extends ViewElement {

    /** The offset of each character, -1 for a list or note number. */
    int[] offs;
    /** The x of each character from the line's x, and its advance. */
    float[] xs;
    float[] ws;
    private final Atom[] atoms;
    /** The space above the text (space before) and below it (space after). */
    float before;
    float after;
    /** The baseline from the line's y. */
    float baseline;
    /** The break that ends the line: '\f' page, '\u000e' column, '\u000b' line, '\n' paragraph, or 0. */
    public char breakKind;
    /** Whether the paragraph starts on a new page. */
    public boolean breakBefore;
    /** The notes referred to in the line. */
    public final List<Element> notes = new ArrayList<>();
    /** The revisions and comments whose balloons are anchored in the line, each at its x from the line's x. */
    public final Map<Element, Float> anchors = new java.util.LinkedHashMap<>();
    /** Whether the line shows a revision (a bar marks it as the balloon settings say). */
    public boolean changed;
    /** The borders and shading of the paragraph, or null. */
    public BorderBox box;
    /** The outer edges of the paragraph's box in this line: left and right from x, top and bottom from y. */
    public float boxLeft;
    public float boxRight;
    public float boxTop;
    public float boxBottom;
    /** The border above the line (0 top, 4 between) or -1, with the y of its outer edge from y. */
    int boxTopSide = -1;
    float boxTopLine;
    /** Whether the box ends with the line (its bottom border). */
    public boolean boxEnds;

    Line(Element p, List<Atom> list, float lineLeft, float xr, Object justify, Object jc) {
      super(p);
      int n = list.size();
      atoms = list.toArray(new Atom[n]);
      offs = new int[n];
      xs = new float[n];
      ws = new float[n];
      int lastInk = -1;
      int spaces = 0;
      float x = lineLeft;
      for (int i = 0; i < n; i++) {
        Atom a = atoms[i];
        offs[i] = a.off;
        xs[i] = x;
        ws[i] = a.w;
        x += a.w;
        if (a.w > 0 && a.c() != ' ') {
          lastInk = i;
        }
        if (a.note != null) {
          notes.add(a.note);
        }
        changed |= a.changed;
      }
      float used = lastInk < 0 ? 0 : xs[lastInk] + ws[lastInk] - lineLeft;
      float free = xr - lineLeft - used;
      int tabAt = -1;
      for (int i = 0; i <= lastInk; i++) {
        if (atoms[i].c() == '\t') {
          tabAt = i;
        }
      }
      float shift = "center".equals(jc) ? free / 2 : "right".equals(jc) ? free : 0;
      float extra = 0;
      if (("both".equals(justify) || "distribute".equals(justify)) && free > 0) {
        for (int i = tabAt + 1; i < lastInk; i++) {
          spaces += atoms[i].c() == ' ' && !atoms[i].skip ? 1 : 0;
        }
        extra = spaces == 0 ? 0 : free / spaces;
      }
      float add = shift;
      for (int i = 0; i < n; i++) {
        xs[i] += add;
        if (extra > 0 && i > tabAt && i < lastInk && atoms[i].c() == ' ' && !atoms[i].skip) {
          ws[i] += extra;
          add += extra;
        }
      }
      int s = Integer.MAX_VALUE;
      int e = -1;
      for (int o : offs) {
        if (o >= 0) {
          s = Math.min(s, o);
          e = Math.max(e, o + 1);
        }
      }
      start = e < 0 ? (p == null ? 0 : p.getStartOffset()) : s;
      end = e < 0 ? start : e;
      for (int i = 0; i < n; i++) {
        if (atoms[i].balloon != null && !anchors.containsKey(atoms[i].balloon)) {
          anchors.put(atoms[i].balloon, xs[i]);
        }
      }
    }

    /** Sets the height and baseline from the fonts and the paragraph's spacing. */
    void metrics(Font markFont, float line, Object rule, float before, float after) {
      float ascent = 0;
      float descent = 0;
      for (Atom a : atoms) {
        if (a.font == null || a.skip && !isBreak(a.c())) {
          continue;
        }
        LineMetrics m = a.font.getLineMetrics(a.s, FormatCache.FRC);
        float up = a.rise > 0 ? a.font.getSize2D() * 0.5f : 0;
        float down = a.rise < 0 ? a.font.getSize2D() * 0.25f : 0;
        ascent = Math.max(ascent, Math.max(m.getAscent() + up, a.boxHeight));
        if (a.ruby != null) {
          LineMetrics r = a.ruby.font.getLineMetrics(a.ruby.s, FormatCache.FRC);
          ascent = Math.max(ascent, m.getAscent() + a.ruby.rise + r.getAscent() + r.getDescent());
        }
        descent = Math.max(descent, m.getDescent() + m.getLeading() + down);
      }
      if (ascent == 0) {
        LineMetrics m = markFont.getLineMetrics("x", FormatCache.FRC);
        ascent = m.getAscent();
        descent = m.getDescent() + m.getLeading();
      }
      float natural = ascent + descent;
      float h = "exact".equals(rule) ? line / 20 : "at-least".equals(rule) || "atLeast".equals(rule)
          ? Math.max(natural, line / 20) : natural * line / 240;
      this.before = before;
      this.after = after;
      baseline = before + ("exact".equals(rule) ? Math.min(ascent, h - descent) : ascent);
      height = before + h + after;
    }

    /** Returns the text the line shows: its characters, list and note numbers and field results, without what is skipped. */
    public String getText() {
      StringBuilder sb = new StringBuilder();
      for (Atom a : atoms) {
        sb.append(a.skip ? "" : a.s);
      }
      return sb.toString();
    }

    /** Returns the index of a character's offset in the line, or -1. */
    int indexOf(int offset) {
      for (int i = 0; i < offs.length; i++) {
        if (offs[i] == offset) {
          return i;
        }
      }
      return -1;
    }

    /** Returns the left and right of the characters shown, from the line's x. */
    float inkLeft() {
      for (int i = 0; i < atoms.length; i++) {
        if (ink(i)) {
          return xs[i];
        }
      }
      return 0;
    }

    float inkRight() {
      for (int i = atoms.length - 1; i >= 0; i--) {
        if (ink(i)) {
          return xs[i] + ws[i];
        }
      }
      return 0;
    }

    private boolean ink(int i) {
      return !atoms[i].skip && atoms[i].font != null && atoms[i].w > 0 && atoms[i].c() != ' ' && !isBreak(atoms[i].c());
    }

    /** Returns the top and bottom of the glyphs shown, from the baseline (the top is negative). */
    float inkTop() {
      float t = 0;
      for (int i = 0; i < atoms.length; i++) {
        if (ink(i)) {
          t = Math.min(t, (float) atoms[i].font.createGlyphVector(FormatCache.FRC, atoms[i].s).getVisualBounds().getY());
        }
      }
      return t;
    }

    float inkBottom() {
      float b = 0;
      for (int i = 0; i < atoms.length; i++) {
        if (ink(i)) {
          b = Math.max(b, (float) atoms[i].font.createGlyphVector(FormatCache.FRC, atoms[i].s).getVisualBounds().getMaxY());
        }
      }
      return b;
    }

    /** Returns the top of a capital in the line's first font, from the baseline (negative). */
    float capTop() {
      for (int i = 0; i < atoms.length; i++) {
        if (atoms[i].font != null && !atoms[i].skip) {
          return (float) atoms[i].font.createGlyphVector(FormatCache.FRC, "H").getVisualBounds().getY();
        }
      }
      return 0;
    }

    /** Returns the x after the last character, from the line's x. */
    float endX() {
      int n = xs.length;
      return n == 0 ? 0 : xs[n - 1] + ws[n - 1];
    }

    /**
     * Returns the offset of the character boundary nearest an x from the line's x; after the
     * last character of a line that wraps it is the next line's first offset.
     */
    int offsetAt(float px) {
      int best = -1;
      float bestD = Float.MAX_VALUE;
      for (int i = 0; i < offs.length; i++) {
        if (offs[i] < 0 || atoms[i].skip) {
          continue;
        }
        float d = Math.abs(px - xs[i]);
        if (d < bestD) {
          best = i;
          bestD = d;
        }
      }
      int last = offs.length - 1;
      while (last >= 0 && offs[last] < 0) {
        last--;
      }
      if (last >= 0 && !isBreak(atoms[last].c()) && Math.abs(px - xs[last] - ws[last]) < bestD) {
        return offs[last] + 1;
      }
      return best < 0 ? start : offs[best];
    }

    @Override
    public void paint(Graphics2D g, int selectionStart, int selectionEnd) {
      boolean marks = AutoCorrectSettings.showAllMarks || AutoCorrectSettings.showParagraphMarks;
      float top = y + before;
      float h = height - before - after;
      float base = y + baseline;
      if (box != null) {
        box.paint(g, x + boxLeft, y + boxTop, x + boxRight, y + boxBottom, boxTopSide, y + boxTopLine, boxEnds);
      }
      for (int i = 0; i < atoms.length; i++) {
        if (atoms[i].shade != null && !atoms[i].skip) {
          g.setColor(atoms[i].shade);
          g.fill(new Rectangle2D.Float(x + xs[i], top, ws[i], h));
        }
      }
      for (int i = 0; i < atoms.length; i++) {
        Object[] b = atoms[i].border;
        int k = i;
        while (b != null && k + 1 < atoms.length && java.util.Arrays.equals(atoms[k + 1].border, b)) {
          k++;
        }
        if (b != null) {
          float l = x + xs[i];
          float r = x + xs[k] + ws[k];
          float w = (Float) b[1];
          for (float[] s : new float[][] {{l, top, r, top}, {l, top + h, r, top + h}, {l, top, l, top + h}, {r, top, r, top + h}}) {
            BorderPainter.paintLine(g, (String) b[0], w, (Color) b[2], s[0], s[1], s[2], s[3]);
          }
        }
        i = k;
      }
      LineInDocumentValue bar = BalloonSettings.getChangedLinesMark();
      if (changed && bar != LineInDocumentValue.None) {
        float bx = bar == LineInDocumentValue.RightBorder ? x + width + 6 : x - 6;
        g.setColor(BalloonSettings.getChangedLinesColor().getColor());
        g.draw(new Line2D.Float(bx, top, bx, top + h));
      }
      g.setColor(new Color(0xB4, 0xD5, 0xFE));
      for (int i = 0; i < atoms.length; i++) {
        if (offs[i] >= selectionStart && offs[i] < selectionEnd && offs[i] >= 0) {
          g.fill(new Rectangle2D.Float(x + xs[i], top, Math.max(ws[i], isBreak(atoms[i].c()) ? 4 : 0), h));
        }
      }
      for (int i = 0; i < atoms.length; i++) {
        Atom r = atoms[i].ruby;
        if (r != null && !atoms[i].skip) {
          g.setColor(r.color == null ? Color.BLACK : r.color);
          g.setFont(r.font);
          g.drawString(r.s, x + xs[i] + (atoms[i].rubyBase - r.w) / 2, base - atoms[i].font.getLineMetrics(atoms[i].s,
              FormatCache.FRC).getAscent() - r.rise - r.font.getLineMetrics(r.s, FormatCache.FRC).getDescent());
        }
      }
      for (int i = 0; i < atoms.length; i++) {
        Atom a = atoms[i];
        float ax = x + xs[i];
        char c = a.c();
        if (a.skip && !isBreak(c) || a.font == null) {
          continue;
        }
        g.setColor(a.color == null ? Color.BLACK : a.color);
        g.setFont(a.font);
        float by = base - (a.rise > 0 ? a.font.getSize2D() * 0.5f : a.rise < 0 ? -a.font.getSize2D() * 0.25f : 0);
        if (c == '\ufffc' && a.s.length() == 1) {
          g.setColor(Color.LIGHT_GRAY);
          g.fill(new Rectangle2D.Float(ax, base - a.boxHeight, a.w, a.boxHeight));
          g.setColor(Color.GRAY);
          g.draw(new Rectangle2D.Float(ax, base - a.boxHeight, a.w, a.boxHeight));
          continue;
        }
        if (c == '\t' && a.s.length() == 1) {
          if (a.leader != 0 && ws[i] > 0) {
            float lw = FormatCache.getWidth(a.font, a.leader);
            StringBuilder sb = new StringBuilder();
            for (float lx = (float) Math.ceil((ax + 2) / lw) * lw; lx + lw < ax + ws[i] - 2; lx += lw) {
              sb.append(a.leader);
            }
            g.drawString(sb.toString(), ax + ws[i] - 2 - sb.length() * lw, by);
          }
          if ((AutoCorrectSettings.showAllMarks || AutoCorrectSettings.showTabChars) && a.off >= 0) {
            g.setColor(Color.GRAY);
            g.drawString("\u2192", ax, by);
          }
          continue;
        }
        if (isBreak(c) && a.s.length() == 1) {
          if (marks) {
            g.setColor(Color.GRAY);
            g.drawString(c == '\n' ? "\u00b6" : c == '\u000b' ? "\u21b5" : "\u2026", ax + 1, by);
          }
          continue;
        }
        if (marks && c == ' ' && AutoCorrectSettings.showAllMarks) {
          g.setColor(Color.GRAY);
          g.drawString("\u00b7", ax + ws[i] / 3, by);
          continue;
        }
        int k = i + 1;
        while (k < atoms.length && atoms[k].s.length() == 1 && !atoms[k].skip && atoms[k].font == a.font
            && atoms[k].color == a.color && atoms[k].rise == a.rise && atoms[k].underline == a.underline
            && atoms[k].doubleUnderline == a.doubleUnderline && atoms[k].strike == a.strike && atoms[k].hiddenShown == a.hiddenShown && atoms[k].c() >= ' ' && atoms[k].c() != '\ufffc'
            && (atoms[k].c() != ' ' || !marks) && Math.abs(xs[k] - xs[k - 1] - ws[k - 1]) < 0.01f) {
          k++;
        }
        StringBuilder sb = new StringBuilder();
        for (int q = i; q < k; q++) {
          sb.append(atoms[q].s);
        }
        g.drawString(sb.toString(), ax, by);
        float ex = x + xs[k - 1] + ws[k - 1];
        // lines at least one device pixel wide, as thinner ones may not show on the screen
        float lw = Math.max(a.font.getSize2D() / 18, (float) (1 / Math.max(0.01, g.getTransform().getScaleY())));
        g.setStroke(new BasicStroke(lw));
        if (a.underline || a.hiddenShown) {
          g.setStroke(a.hiddenShown ? new BasicStroke(lw, 0, 0, 1, new float[] {1, 1}, 0) : g.getStroke());
          g.draw(new Line2D.Float(ax, by + 1.5f, ex, by + 1.5f));
          g.setStroke(new BasicStroke(lw));
        }
        if (a.doubleUnderline) {
          g.draw(new Line2D.Float(ax, by + 1.5f, ex, by + 1.5f));
          g.draw(new Line2D.Float(ax, by + 3, ex, by + 3));
        }
        if (a.strike) {
          float sy = by - a.font.getSize2D() * 0.3f;
          g.draw(new Line2D.Float(ax, sy, ex, sy));
        }
        g.setStroke(new BasicStroke(1));
        i = k - 1;
      }
    }
  }

  // ---------------------------------------------------------------- tables

  /** Returns a table property: the table's own, else that of its table style (w:tblStyle). */
  private static Object tableValue(Element tbl, String key) {
    Object v = tbl.getAttributes().getAttribute(key, AttributeKey.ItselfOrFinal, AttributeValue.False);
    if (v == null) {
      Object id = tbl.getAttributes().getAttribute("w:tblStyle", AttributeKey.ItselfOrFinal, AttributeValue.False);
      Style s = id == null ? null : tbl.getDocument().getStyleSheet().getStyleById(id.toString());
      v = s == null ? null : s.getAttribute("w:tblPr/" + key, AttributeKey.Option, AttributeValue.False);
    }
    return v;
  }

  /**
   * Returns a border of a cell as {style, width in points, colour}: the cell's own
   * (w:tcBorders), else the table's for that side (outer or inside), or null for none.
   */
  private static Object[] border(Element tbl, Element cell, String side, String tableSide) {
    String key = "w:tcBorders/w:" + side;
    Object style = cell.getAttributes().getAttribute(key, AttributeKey.ItselfOrFinal, AttributeValue.False);
    Element from = cell;
    if (style == null) {
      key = "w:tblBorders/w:" + tableSide;
      style = tableValue(tbl, key);
      from = tbl;
    }
    if (style == null || "nil".equals(style) || "none".equals(style)) {
      return null;
    }
    Object sz = from == tbl ? tableValue(tbl, key + "@w:sz") : cell.getAttributes().getAttribute(key + "@w:sz", AttributeKey.ItselfOrFinal, AttributeValue.False);
    Object color = from == tbl ? tableValue(tbl, key + "@w:color") : cell.getAttributes().getAttribute(key + "@w:color", AttributeKey.ItselfOrFinal, AttributeValue.False);
    Color c = Color.BLACK;
    try {
      c = color == null || "auto".equals(color) ? Color.BLACK : new Color(Integer.parseInt(color.toString(), 16));
    } catch (NumberFormatException e) {
      // keeps black
    }
    float w = sz == null ? 0.5f : Math.max(0.25f, Float.parseFloat(sz.toString()) / 8);
    return new Object[] {style.toString(), w, c};
  }

  /**
   * Formats a table into rows of cells, from y 0, in a width from x: columns from the table grid
   * (equal shares of the width without one), merged cells across columns (w:gridSpan) and rows
   * (w:vmerge).
   */
  protected void formatTable(Element tbl, float x0, float width, List<ViewElement> out) {
    List<Float> grid = new ArrayList<>();
    for (int k = 1; ; k++) {
      Object w = tableValue(tbl, "w:tblGrid/w:gridCol" + (k > 1 ? "[" + k + "]" : "") + "@w:w");
      if (w == null) {
        break;
      }
      grid.add(Float.parseFloat(w.toString()) / 20);
    }
    int rows = tbl.getElementCount();
    if (grid.isEmpty()) {
      int cols = 1;
      for (int r = 0; r < rows; r++) {
        int c = 0;
        Element row = tbl.getElement(r);
        for (int k = 0; k < row.getElementCount(); k++) {
          c += Math.max(1, intValue(row.getElement(k), "w:gridSpan", 1));
        }
        cols = Math.max(cols, c);
      }
      for (int k = 0; k < cols; k++) {
        grid.add(width / cols);
      }
    }
    float[] colX = new float[grid.size() + 1];
    for (int k = 0; k < grid.size(); k++) {
      colX[k + 1] = colX[k] + grid.get(k);
    }
    Object ind = tableValue(tbl, "w:tblInd@w:w");
    float tx = x0 + (ind == null ? 0 : Float.parseFloat(ind.toString()) / 20);
    Object jc = tableValue(tbl, "w:jc");
    if ("center".equals(jc)) {
      tx = x0 + (width - colX[grid.size()]) / 2;
    } else if ("right".equals(jc)) {
      tx = x0 + width - colX[grid.size()];
    }
    int depth = 1;
    for (Element p = tbl.getParentElement(); p != null; p = p.getParentElement()) {
      depth += p.getTag() == XML$Tag.TABLE ? 1 : 0;
    }
    CellBox[] open = new CellBox[grid.size() + 1];
    List<CellBox> boxes = new ArrayList<>();
    float[] rowY = new float[rows + 1];
    ViewElement[] rowViews = new ViewElement[rows];
    for (int r = 0; r < rows; r++) {
      Element row = tbl.getElement(r);
      ViewElement rv = new ViewElement(row);
      rv.x = tx;
      rv.width = colX[grid.size()];
      float rowH = Math.abs(intValue(row, "w:trHeight", 0)) / 20f;
      int col = 0;
      for (int k = 0; k < row.getElementCount() && col < grid.size(); k++) {
        Element cell = row.getElement(k);
        int span = Math.max(1, Math.min(intValue(cell, "w:gridSpan", 1), grid.size() - col));
        Object vm = cell.getAttributes().getAttribute("w:vmerge", AttributeKey.ItselfOrFinal, AttributeValue.False);
        if (vm != null && !"restart".equals(vm) && open[col] != null) {
          open[col].rowEnd = r + 1;
          col += span;
          continue;
        }
        CellBox cb = new CellBox(cell, col, span, r, r + 1, depth);
        cb.x = tx + colX[col];
        cb.width = colX[col + span] - colX[col];
        List<ViewElement> content = new ArrayList<>();
        int turn = turn(cell);
        if (turn == 0) {
          cb.contentHeight = format(cell, cb.x + 5.4f, cb.width - 10.8f, content);
        } else {
          // Vertical text: each paragraph in one line as long as its text, turned into the cell.
          ViewElement turned = new ViewElement(cell);
          turned.turn = turn;
          turned.x = cb.x;
          turned.width = cb.width;
          format(cell, cb.x + 5.4f, 1584, content);
          for (ViewElement v : content) {
            turned.height = Math.max(turned.height, v instanceof Line ? v.x - cb.x + ((Line) v).endX() + 6.4f : v.width + 10.8f);
          }
          content.clear();
          format(cell, cb.x + 5.4f, turned.height - 10.8f, content);
          for (ViewElement v : content) {
            v.moveBy(0, 5.4f);
            turned.add(v);
          }
          cb.contentHeight = turned.height;
          content.clear();
          content.add(turned);
        }
        for (ViewElement v : content) {
          cb.add(v);
        }
        boolean lastRow = r == rows - 1;
        boolean lastCol = col + span == grid.size();
        cb.borders[0] = border(tbl, cell, "top", r == 0 ? "top" : "insideH");
        cb.borders[1] = border(tbl, cell, "left", col == 0 ? "left" : "insideV");
        cb.borders[2] = border(tbl, cell, "bottom", lastRow ? "bottom" : "insideH");
        cb.borders[3] = border(tbl, cell, "right", lastCol ? "right" : "insideV");
        cb.diagonals[0] = BorderBox.side(cell.getAttributes(), "w:tcBorders/w:tl2br", AttributeKey.ItselfOrFinal);
        cb.diagonals[1] = BorderBox.side(cell.getAttributes(), "w:tcBorders/w:tr2bl", AttributeKey.ItselfOrFinal);
        cb.shade = BorderBox.fill(cell.getAttributes(), "w:shd", AttributeKey.ItselfOrFinal);
        open[col] = "restart".equals(vm) ? cb : null;
        if (!"restart".equals(vm)) {
          rowH = Math.max(rowH, cb.contentHeight);
        }
        rv.add(cb);
        boxes.add(cb);
        col += span;
      }
      rowViews[r] = rv;
      for (CellBox cb : boxes) {
        if (cb.rowEnd == r && cb.row < r - 1 && cb.contentHeight > rowY[r] - rowY[cb.row]) {
          rowY[r] = rowY[cb.row] + cb.contentHeight;
        }
      }
      rowY[r + 1] = rowY[r] + rowH;
    }
    for (CellBox cb : boxes) {
      if (cb.rowEnd > cb.row + 1 && cb.contentHeight > rowY[cb.rowEnd] - rowY[cb.row]) {
        rowY[cb.rowEnd] = rowY[cb.row] + cb.contentHeight;
      }
    }
    for (int r = 0; r < rows; r++) {
      ViewElement rv = rowViews[r];
      rv.height = rowY[r + 1] - rowY[r];
      for (ViewNode c : rv.children) {
        CellBox cb = (CellBox) c;
        cb.height = rowY[Math.min(cb.rowEnd, rows)] - rowY[cb.row];
        Object va = cb.getElement().getAttributes().getAttribute("w:vAlign", AttributeKey.ItselfOrFinal, AttributeValue.False);
        float dy = "center".equals(va) ? (cb.height - cb.contentHeight) / 2 : "bottom".equals(va) ? cb.height - cb.contentHeight : 0;
        for (ViewNode v : cb.children) {
          ((ViewElement) v).moveBy(0, dy);
        }
      }
      rv.moveBy(0, rowY[r]);
      out.add(rv);
    }
  }

  /**
   * Returns how the text of a cell or section is turned (w:textFlow): 90 for top to bottom
   * (tb-rl, tb-rl-v), -90 for bottom to top (bt-lr), else 0.
   */
  protected static int turn(Element e) {
    Object flow = e.getAttributes().getAttribute("w:textFlow", AttributeKey.ItselfOrFinal, AttributeValue.False);
    return flow == null ? 0 : flow.toString().startsWith("tb-rl") ? 90 : "bt-lr".equals(flow) ? -90 : 0;
  }

  private static int intValue(Element e, String key, int defaultValue) {
    Object v = e.getAttributes().getAttribute(key, AttributeKey.ItselfOrFinal, AttributeValue.False);
    try {
      return v == null ? defaultValue : (int) Float.parseFloat(v.toString());
    } catch (NumberFormatException ex) {
      return defaultValue;
    }
  }
}
