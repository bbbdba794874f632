package com.tf.write.model;

import com.tf.drawing.DrawingStore;
import com.tf.write.model.event.DocumentEvent2;
import com.tf.write.model.event.DocumentListener2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Position;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * The WordprocessingML document model: the text of all stories in one offset space and a tree
 * of {@link Element}s over it (document, sections, paragraphs, runs; tables, rows, cells;
 * headers and footers as the last children of their section; notes and comments inside their
 * paragraph).
 * Every paragraph ends with a '\n' held by its last run; the last one is not counted by
 * {@link #getLength()}. Edits between {@link #beginEdit(int)} and {@link #endEdit()} form one
 * undoable edit, which restores the whole text and tree.
 */
public class XMLDocument implements TrackedDocument {

  /** Whether the views show field codes instead of field results. */
  boolean fieldCodes;

  /** The field marker characters. */
  public static final char[] FIELD_BEGIN_CHARS = {'\u0013'};
  public static final char[] FIELD_SEPARATOR_CHARS = {'\u0014'};
  public static final char[] FIELD_END_CHARS = {'\u0015'};
  /** The character of annotation markers (bookmark and comment starts and ends). */
  public static final char[] MARKER_CHARS = {'\uFEFF'};
  /** The characters that stand for markup rather than text: annotation and field markers. */
  public static final char[] CONTROL_CHARS = {'\uFEFF', '\u0013', '\u0014', '\u0015'};

  final StringBuilder text = new StringBuilder();
  Element root;
  StyleSheet styleSheet = new StyleSheet();
  /** The document properties and settings (w:docPr, o:DocumentProperties). */
  final AttributeMap properties = new AttributeMap();
  private final Map<Object, Object> clientProperties = new HashMap<>();
  private final DrawingStore drawingStore = new DrawingStore();
  private final List<java.lang.ref.WeakReference<Mark>> marks = new ArrayList<>();
  private final EventListenerList listeners = new EventListenerList();
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
  private boolean modified;
  private int editDepth;
  private Snapshot before;
  /** The snapshot of the present state, when one was taken since the last edit. */
  private Snapshot current;
  private boolean changed;
  /** The first offset where the open group of edits changed the text. */
  private int editAt;
  /** The revision manager, which records edits while changes are tracked. */
  private final PositionUtil revisionManager = new PositionUtil(this);

  /**
   * Creates a document with one empty paragraph.
   */
  private final InputAttributes inputAttributes = new InputAttributes();
  /** Whether attribute changes are kept as formatting revisions. */
  private boolean recording = true;
  private final IndentationOptions indentationOptions = new IndentationOptions();

  public XMLDocument() {
    root = new Element(this, XML$Tag.DOCUMENT, null);
    Element sect = new Element(this, XML$Tag.SECTION, null);
    Element p = new Element(this, XML$Tag.PARAGRAPH, null);
    Element r = Element.create(this, XML$Tag.RUN, null);
    root.add(0, sect);
    sect.add(0, p);
    p.add(0, r);
    text.append('\n');
    r.end = 1;
    fix(root);
  }

  // ---------------------------------------------------------------- text and positions

  @Override
  public int getLength() {
    return text.length() - 1;
  }

  @Override
  public String getText(int offset, int length) throws BadPositionException {
    check(offset, length, text.length());
    return text.substring(offset, offset + length);
  }

  private static void check(int offset, int length, int limit) throws BadPositionException {
    if (offset < 0 || length < 0 || offset + length > limit) {
      throw new BadPositionException(offset < 0 || offset > limit ? offset : offset + length);
    }
  }

  @Override
  public Position createPosition(int offset) throws BadPositionException {
    check(offset, 0, text.length());
    return mark(offset);
  }

  /**
   * Returns a position at the end of the text, after the final paragraph mark.
   */
  public Position getEndPosition() {
    return mark(text.length());
  }

  private Mark mark(int offset) {
    Mark m = new Mark();
    m.offset = offset;
    marks.removeIf(r -> r.get() == null);
    marks.add(new java.lang.ref.WeakReference<>(m));
    return m;
  }

  /** Returns the live positions. */
  private List<Mark> marks() {
    List<Mark> out = new ArrayList<>();
    for (java.lang.ref.WeakReference<Mark> r : marks) {
      if (r.get() != null) {
        out.add(r.get());
      }
    }
    return out;
  }

  /** A position: moves with inserts before it (or at it, unless at 0) and with removes. */
  private static final class Mark implements Position {
    int offset;

    @Override
    public int getOffset() {
      return offset;
    }
  }

  @Override
  public void insertString(int offset, String s, AttributeMap2 attributes) throws DocumentException {
    check(offset, 0, getLength());
    if (s == null || s.isEmpty()) {
      return;
    }
    if (revisionManager.isRecording()) {
      revisionManager.insert(offset, s, attributes);
      return;
    }
    beginEdit(offset);
    lock.writeLock().lock();
    try {
      Element p = getElement(offset, XML$Tag.PARAGRAPH);
      Element run = runForInsert(p, offset);
      if (run == null || attributes != null && !sameAttributes(run, attributes)) {
        Element n = Element.create(this, XML$Tag.RUN, attributes);
        n.start = n.end = offset;
        if (run != null && run.start < offset && offset < run.end) {
          split(run, offset);
        }
        insertLeaf(p, offset, n);
        run = n;
      }
      int n = s.length();
      for (Element leaf : leaves(root, new ArrayList<>())) {
        if (leaf != run && leaf.start >= offset) {
          leaf.start += n;
          leaf.end += n;
        }
      }
      run.end += n;
      text.insert(offset, s);
      editAt = Math.min(editAt, offset);
      for (Mark m : marks()) {
        if (m.offset > offset || m.offset == offset && offset != 0) {
          m.offset += n;
        }
      }
      fix(root);
      for (int i = s.indexOf('\n'); i >= 0; i = s.indexOf('\n', i + 1)) {
        int q = offset + i;
        split(getElement(q, XML$Tag.PARAGRAPH), q + 1);
        fix(root);
      }
      changed = true;
      current = null;
    } finally {
      lock.writeLock().unlock();
      endEdit();
    }
    fire(0, offset, s.length());
  }

  /** Returns whether a run's own attributes are those given. */
  private static boolean sameAttributes(Element run, AttributeMap2 attributes) {
    AttributeMap a = new AttributeMap(attributes);
    a.map.put(ElementUtil.TAG, XML$Tag.RUN);
    return a.map.equals(run.attributes.map);
  }

  /**
   * Returns the run of a paragraph that text inserted at an offset joins: the one ending at or
   * holding the offset, else the one starting there; field markers and pictures take no text.
   */
  private Element runForInsert(Element p, int offset) {
    Element after = null;
    for (Element r : leaves(p, new ArrayList<>())) {
      if (r.getTag() != XML$Tag.RUN || paragraphOf(r) != p || r.attributes.map.containsKey(ElementUtil.FIELD_MARKER)
          || r.attributes.map.containsKey("#xml")) {
        continue;
      }
      if (r.start < offset && offset <= r.end) {
        return r;
      }
      if (r.start == offset && after == null) {
        after = r;
      }
    }
    return after;
  }

  /** Puts a new leaf of a paragraph next to the leaf that starts or ends at an offset. */
  private void insertLeaf(Element p, int offset, Element leaf) {
    Element prev = null;
    for (Element r : leaves(p, new ArrayList<>())) {
      if (paragraphOf(r) != p) {
        continue;
      }
      if (r.start >= offset) {
        r.parent.add(r.getParentIndex(), leaf);
        return;
      }
      prev = r;
    }
    prev.parent.add(prev.getParentIndex() + 1, leaf);
  }

  @Override
  public void remove(int offset, int length) throws DocumentException {
    remove(offset, length, false);
  }

  /**
   * Removes text as {@link #remove(int, int)} does; blocks says the range is whole blocks (a
   * header, footer, table or paragraphs), which may end with the final paragraph mark.
   */
  public void remove(int offset, int length, boolean blocks) throws DocumentException {
    check(offset, length, blocks ? text.length() : getLength());
    if (length == 0) {
      return;
    }
    if (revisionManager.isRecording()) {
      revisionManager.delete(offset, length);
      return;
    }
    beginEdit(offset);
    lock.writeLock().lock();
    try {
      int end = offset + length;
      // the paragraph that keeps text before the range but loses its mark joins the one after it
      Element keep = null;
      for (Element p : getElements(offset, length, XML$Tag.PARAGRAPH)) {
        if (p.start < offset && p.end - 1 < end) {
          if (keep != null) {
            throw new DocumentException("the range ends in another story or cell");
          }
          keep = p;
        }
      }
      Element next = getElement(end, XML$Tag.PARAGRAPH);
      if (keep != null && (storyOf(keep) != storyOf(next) || contains(keep, next) || contains(next, keep))) {
        throw new DocumentException("the range ends in another story or cell");
      }
      text.delete(offset, end);
      editAt = Math.min(editAt, offset);
      for (Mark m : marks()) {
        m.offset = m.offset >= end ? m.offset - length : Math.min(m.offset, offset);
      }
      for (Element leaf : leaves(root, new ArrayList<>())) {
        leaf.start = leaf.start >= end ? leaf.start - length : Math.min(leaf.start, offset);
        leaf.end = leaf.end >= end ? leaf.end - length : Math.min(leaf.end, offset);
        if (leaf.start == leaf.end) {
          detach(leaf);
        }
      }
      if (keep != null) {
        for (Element c : new ArrayList<>(next.children)) {
          keep.add(keep.children.size(), c);
        }
        next.children.clear();
        detach(next);
      }
      fix(root);
      changed = true;
      current = null;
    } finally {
      lock.writeLock().unlock();
      endEdit();
    }
    fire(1, offset, length);
  }

  /**
   * Replaces text: removes a range and inserts a string there with run attributes.
   */
  public void replace(int offset, int length, String s, AttributeMap2 attributes) throws DocumentException {
    beginEdit(offset);
    try {
      remove(offset, length);
      insertString(offset, s, attributes);
    } finally {
      endEdit();
    }
  }

  /**
   * Inserts a fragment built by the dialogs (UTF-8 WordprocessingML between
   * <code>&lt;?StartFragment?&gt;</code> and <code>&lt;?EndFragment?&gt;</code>): runs into the
   * paragraph at the offset when the fragment is wrapped in w:p, else whole blocks (paragraphs,
   * tables) before the paragraph at the offset, which is split there first. The insertion is one
   * undoable edit.
   *
   * @return the offset after the inserted content
   */
  public int insertFragment(int offset, byte[] data) throws DocumentException {
    return insertFragment(offset, data, 1);
  }

  /**
   * Inserts a fragment as {@link #insertFragment(int, byte[])} does, its blocks going before the
   * ancestor of the run at the offset that is <code>level</code> levels up (1 the paragraph), as
   * far as the ancestors start at the offset.
   */
  public int insertFragment(int offset, byte[] data, int level) throws DocumentException {
    XMLDocument f;
    try {
      f = WordMLReader.parseFragment(data);
    } catch (java.io.IOException e) {
      throw new DocumentException(e.getMessage());
    }
    beginEdit(offset);
    try {
      if (WordMLReader.isInline(f)) {
        for (Element leaf : leaves(f.root, new ArrayList<>())) {
          String s = f.text.substring(leaf.start, leaf.end).replace("\n", "");
          if (!s.isEmpty()) {
            AttributeMap a = leaf.attributes.copy();
            a.removeAttribute(ElementUtil.TAG);
            insertString(offset, s, a);
            offset += s.length();
          }
        }
        return offset;
      }
      List<Element> blocks = f.root.children.get(0).children;
      if (blocks.isEmpty()) {
        return offset;
      }
      if (offset > getParagraphElement(offset).start) {
        insertString(offset++, "\n", null);
      }
      int from = blocks.get(0).start;
      int n = f.text.length() - from;
      lock.writeLock().lock();
      try {
        Element p = getParagraphElement(offset);
        for (int i = 1; i < level && p.parent.start == offset && p.parent.getTag() != XML$Tag.SECTION; i++) {
          p = p.parent;
        }
        for (Element leaf : leaves(root, new ArrayList<>())) {
          if (leaf.start >= offset) {
            leaf.start += n;
            leaf.end += n;
          }
        }
        int index = p.getParentIndex();
        for (Element b : blocks) {
          Element c = b.copy(this);
          for (Element leaf : leaves(c, new ArrayList<>())) {
            leaf.start += offset - from;
            leaf.end += offset - from;
          }
          p.parent.add(index++, c);
        }
        text.insert(offset, f.text.substring(from));
        editAt = Math.min(editAt, offset);
        for (Mark m : marks()) {
          if (m.offset > offset || m.offset == offset && offset != 0) {
            m.offset += n;
          }
        }
        fix(root);
        changed = true;
        current = null;
      } finally {
        lock.writeLock().unlock();
      }
      fire(0, offset, n);
      return offset + n;
    } finally {
      endEdit();
    }
  }

  /**
   * Puts copies of elements (paragraphs, tables, headers, footers) with their text among the
   * children of a parent, before the child at an index (after the last for the child count),
   * as one undoable edit.
   *
   * @return the offset after the copies
   */
  int insertCopies(Element parent, int index, List<Element> sources) {
    int offset = index < parent.children.size() ? parent.children.get(index).start : parent.end;
    StringBuilder s = new StringBuilder();
    List<Element> copies = new ArrayList<>();
    for (Element src : sources) {
      Element c = src.copy(this);
      for (Element leaf : leaves(c, new ArrayList<>())) {
        leaf.start += offset + s.length() - src.start;
        leaf.end += offset + s.length() - src.start;
      }
      s.append(src.document.text, src.start, src.end);
      copies.add(c);
    }
    beginEdit(offset);
    lock.writeLock().lock();
    try {
      for (Element leaf : leaves(root, new ArrayList<>())) {
        if (leaf.start >= offset) {
          leaf.start += s.length();
          leaf.end += s.length();
        }
      }
      for (int i = 0; i < copies.size(); i++) {
        parent.add(index + i, copies.get(i));
      }
      text.insert(offset, s);
      editAt = Math.min(editAt, offset);
      for (Mark m : marks()) {
        if (m.offset > offset || m.offset == offset && offset != 0) {
          m.offset += s.length();
        }
      }
      fix(root);
      changed = true;
      current = null;
    } finally {
      lock.writeLock().unlock();
    }
    fire(0, offset, s.length());
    endEdit();
    return offset + s.length();
  }

  /**
   * Puts a copy of an element in the place of another, e.g. the previous section's header in the
   * place of a section's own. The indices and flags are those the header and footer commands
   * pass (the source's child at the page start; record, copy, update): the element is copied
   * whole, unrecorded, as one undoable edit, and the views are told.
   */
  public void replaceElement(Element old, Element source, int from, int to, boolean record, boolean copy, boolean update) {
    try {
      ElementCopies.replace(this, old, source);
    } catch (DocumentException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Appends to a parent a copy of a child of another element, e.g. the previous section's last
   * header or footer to a section without one; the index and flags are as for
   * {@link #replaceElement}.
   */
  public void insertElement(Element parent, Element sourceParent, int sourceIndex, int at, boolean record, boolean copy,
      boolean update) {
    insertCopies(parent, parent.children.size(), List.of(sourceParent.getElement(sourceIndex)));
  }

  /**
   * Inserts at an offset of a box (a section or cell) a copy of a range of an element's text,
   * with its run and paragraph formatting.
   */
  public void insertElements(Element box, int offset, Element source, int start, int end) throws DocumentException {
    ElementCopies.copyText(this, offset, start, end);
  }

  /**
   * Copies a range of an element's text, or a whole table, into a table cell: after the cell's
   * text, or after its last paragraph in paragraphs of their own for newParagraph; removeSource
   * then removes the range copied.
   */
  public void copyRange(Element cell, Element source, int start, int end, boolean newParagraph, boolean removeSource)
      throws DocumentException {
    Position from = createPosition(start);
    Position to = createPosition(end);
    ElementCopies.copyIntoCell(this, cell, source, start, end, newParagraph);
    if (removeSource) {
      remove(from.getOffset(), to.getOffset() - from.getOffset());
    }
  }

  /**
   * Gives sections that have no header (or footer) an empty one for odd pages, as one undoable
   * edit; tag is {@link XML$Tag#HEADER} or {@link XML$Tag#FOOTER}.
   *
   * @return the headers or footers added
   */
  public Element[] addHeadersOrFooters(Element[] sections, XML$Tag tag) {
    Element[] out = new Element[sections.length];
    beginEdit(sections[0].start);
    try {
      for (int i = 0; i < sections.length; i++) {
        out[i] = ElementCopies.addStory(this, sections[i], tag);
      }
    } finally {
      endEdit();
    }
    return out;
  }

  /** Removes the text of a range, e.g. a selection; nothing for null or an empty range. */
  public void deleteRange(Range range) {
    try {
      if (range != null && range.getEnd() > range.getStart()) {
        remove(range.getStart(), range.getEnd() - range.getStart());
      }
    } catch (DocumentException e) {
      throw new IllegalArgumentException(e);
    }
  }

  // ---------------------------------------------------------------- tree helpers

  /** Collects the leaves of a subtree in document order. */
  static List<Element> leaves(Element e, List<Element> out) {
    if (e.children.isEmpty()) {
      out.add(e);
    }
    for (Element c : e.children) {
      leaves(c, out);
    }
    return out;
  }

  /** Returns the innermost paragraph around an element. */
  static Element paragraphOf(Element e) {
    for (Element p = e.parent; p != null; p = p.parent) {
      if (p.getTag() == XML$Tag.PARAGRAPH) {
        return p;
      }
    }
    return null;
  }

  /** Returns the cell, note, comment, header, footer or root an element belongs to. */
  private static Element storyOf(Element e) {
    for (Element p = e.parent; ; p = p.parent) {
      XML$Tag t = p.getTag();
      if (p.parent == null || t == XML$Tag.CELL || t == XML$Tag.HEADER || t == XML$Tag.FOOTER || t == XML$Tag.FOOTNOTE
          || t == XML$Tag.ENDNOTE || t == XML$Tag.ANNOTATION) {
        return p;
      }
    }
  }

  private static boolean contains(Element a, Element b) {
    for (Element p = b; p != null; p = p.parent) {
      if (p == a) {
        return true;
      }
    }
    return false;
  }

  /** Removes an element and the ancestors it leaves empty. */
  private void detach(Element e) {
    while (e.parent != null) {
      Element p = e.parent;
      p.children.remove(e);
      e.parent = null;
      if (!p.children.isEmpty() || p == root) {
        return;
      }
      e = p;
    }
  }

  /** Sets the range of every branch to that of its children. */
  static void fix(Element e) {
    for (Element c : e.children) {
      fix(c);
    }
    if (!e.children.isEmpty()) {
      e.start = e.children.get(0).start;
      e.end = e.children.get(e.children.size() - 1).end;
    }
  }

  /**
   * Splits an element at an offset inside it: the part from the offset on becomes a new next
   * sibling with the same attributes, which is returned. The text is unchanged; call it between
   * {@link #beginEdit(int)} and {@link #endEdit()}.
   */
  Element split(Element e, int x) {
    changed = true;
    current = null;
    Element r = Element.create(this, e.getTag(), e.attributes);
    r.start = x;
    r.end = e.end;
    e.end = x;
    for (int i = 0; i < e.children.size();) {
      Element c = e.children.get(i);
      if (c.start >= x) {
        e.children.remove(i);
        r.add(r.children.size(), c);
      } else {
        if (c.end > x) {
          split(c, x);
        }
        i++;
      }
    }
    e.parent.add(e.getParentIndex() + 1, r);
    return r;
  }

  // ---------------------------------------------------------------- elements

  /** Returns the root (w:wordDocument) element, whose children are the sections. */
  public Element getRootElement() {
    return root;
  }

  /** Returns the leaf (a run or a marker) holding the character at an offset. */
  public Element getCharacterElement(int offset) {
    Element e = root;
    while (!e.children.isEmpty()) {
      e = e.children.get(e.getElementIndex(offset));
    }
    return e;
  }

  /** Returns the innermost paragraph holding the character at an offset. */
  public Element getParagraphElement(int offset) {
    return getElement(offset, XML$Tag.PARAGRAPH);
  }

  /** Returns the leaf holding the character at an offset, or null past the end of the text. */
  public Element getElementAfter(int offset) {
    return offset < text.length() ? getCharacterElement(offset) : null;
  }

  /**
   * Returns the innermost element with a tag around the character at an offset, or null. Every
   * leaf is a run: at a comment's or bookmark's mark, the mark is the run.
   */
  public Element getElement(int offset, XML$Tag tag) {
    for (Element e = getCharacterElement(offset); e != null; e = e.parent) {
      if (e.getTag() == tag || tag == XML$Tag.RUN && e.isLeaf()) {
        return e;
      }
    }
    return null;
  }

  /**
   * Returns the section that ends with a break at an offset (another section starts there), or
   * null.
   */
  public Element getSectionBreak(int offset) {
    Element s = offset > 0 && offset < getLength() ? getElement(offset - 1, XML$Tag.SECTION) : null;
    return s != null && s.getEndOffset() == offset ? s : null;
  }

  /**
   * Returns the elements with a tag that overlap a range (or hold its start when it is empty),
   * in document order.
   */
  public List<Element> getElements(int offset, int length, XML$Tag tag) {
    List<Element> out = new ArrayList<>();
    collect(root, offset, Math.max(offset + length, offset + 1), tag, out);
    return out;
  }

  /** Returns the (first) header of the section holding an offset, or null. */
  public Element getHeaderElement(int offset) {
    return sectionStory(offset, XML$Tag.HEADER);
  }

  /** Returns the (first) footer of the section holding an offset, or null. */
  public Element getFooterElement(int offset) {
    return sectionStory(offset, XML$Tag.FOOTER);
  }

  private Element sectionStory(int offset, XML$Tag tag) {
    for (Element c : getElement(offset, XML$Tag.SECTION).children) {
      if (c.getTag() == tag) {
        return c;
      }
    }
    return null;
  }

  /** Returns the header or footer holding an offset, or null. */
  public Element getHeaderFooterElement(int offset) {
    Element e = getElement(offset, XML$Tag.HEADER);
    return e != null ? e : getElement(offset, XML$Tag.FOOTER);
  }

  /**
   * Marks a range as a bookmark: inserts its start and end markers (one {@link #MARKER_CHARS}
   * character each, aml:annotation elements typed Word.Bookmark.Start/End with a shared id).
   */
  public void insertBookmark(String name, int start, int end) throws DocumentException {
    int id = 0;
    for (Element a : getElements(0, text.length(), XML$Tag.ANNOTATION)) {
      id = Math.max(id, ElementUtil.toInt(a.attributes.map.get(StyleProperty.ID), 0) + 1);
    }
    beginEdit(start);
    try {
      insertMarker(end, "Word.Bookmark.End", id, null);
      insertMarker(start, "Word.Bookmark.Start", id, name);
    } finally {
      endEdit();
    }
  }

  void insertMarker(int offset, String type, int id, String name) throws DocumentException {
    AttributeMap a = new AttributeMap();
    a.addAttribute(StyleProperty.ID, String.valueOf(id));
    a.addAttribute(StyleProperty.TYPE, type);
    if (name != null) {
      a.addAttribute(StyleProperty.NAME, name);
    }
    insertString(offset, new String(MARKER_CHARS), a);
    getCharacterElement(offset).attributes.map.put(ElementUtil.TAG, XML$Tag.ANNOTATION);
  }

  /** Returns the start marker of a bookmark or commented range at an offset, or null. */
  public Element getStartMarker(int offset) {
    return marker(offset, ".Start");
  }

  /**
   * Returns the end marker of a bookmark or commented range at an offset, or null; in a comment's
   * note, which follows the end marker of its range, the comment.
   */
  public Element getEndMarker(int offset) {
    Element comment = getStoryType(offset) == StoryType.COMMENT ? getElement(offset, XML$Tag.ANNOTATION) : null;
    return comment != null ? comment : marker(offset, ".End");
  }

  /**
   * Returns the end marker at an offset as getEndMarker does, for text read from start to end: a
   * comment whose note holds that text is read, not passed over, so null.
   */
  public Element getEndMarker(int offset, int start, int end) {
    Element e = getEndMarker(offset);
    return e != null && e.start <= start && end <= e.end ? null : e;
  }

  private Element marker(int offset, String suffix) {
    Element e = getElementAfter(offset);
    return e != null && e.getTag() == XML$Tag.ANNOTATION && e.children.isEmpty()
        && String.valueOf(e.attributes.map.get(StyleProperty.TYPE)).endsWith(suffix) ? e : null;
  }

  /**
   * Returns the start marker at an offset, or null: auto-format passes over a bookmark's or
   * comment's marks as over those of a moved range.
   */
  public Element getMoveStartElement(int offset) {
    return getStartMarker(offset);
  }

  /** Returns the end marker at an offset for text read from start to end, or null, as getEndMarker does. */
  public Element getMoveEndElement(int offset, int start, int end) {
    return getEndMarker(offset, start, end);
  }

  /** Returns the header or footer at an offset, which document-wide formatting passes over, or null. */
  public Element getSkippedElement(int offset) {
    return getHeaderFooterElement(offset);
  }

  /** Returns the paragraph that ends just before an offset (the one a typed break closed). */
  public Element getLeadingElement(int offset) {
    return getParagraphElement(Math.max(0, offset - 1));
  }

  /** Returns the paragraph holding an offset. */
  public Element getContainingElement(int offset) {
    return getParagraphElement(offset);
  }

  /** Returns whether an offset starts a paragraph, so that markup put there has no text before it. */
  public boolean isUniquePosition(int offset) {
    return getParagraphElement(offset).start == offset;
  }

  /** Returns an iterator over the elements with a tag, in document order. */
  public TagIterator getTagIterator(XML$Tag tag) {
    return new TagIterator(getElements(0, text.length(), tag));
  }

  private static void collect(Element e, int s, int end, XML$Tag tag, List<Element> out) {
    if (e.start >= end || e.end <= s) {
      return;
    }
    if (e.getTag() == tag) {
      out.add(e);
    }
    for (Element c : e.children) {
      collect(c, s, end, tag, out);
    }
  }

  /**
   * Returns the story the character at an offset belongs to.
   */
  @Override
  public StoryType getStoryType(int offset) {
    for (Element e = getCharacterElement(offset); e != null; e = e.parent) {
      XML$Tag t = e.getTag();
      Object type = e.attributes.map.get("w:type");
      if (t == XML$Tag.HEADER) {
        return "first".equals(type) ? StoryType.FIRST_PAGE_HEADER : "even".equals(type) ? StoryType.EVEN_PAGE_HEADER : StoryType.HEADER;
      } else if (t == XML$Tag.FOOTER) {
        return StoryType.FOOTER;
      } else if (t == XML$Tag.FOOTNOTE) {
        return StoryType.FOOTNOTE;
      } else if (t == XML$Tag.ENDNOTE) {
        return StoryType.ENDNOTE;
      } else if (t == XML$Tag.ANNOTATION && "Word.Comment".equals(type)) {
        return StoryType.COMMENT;
      }
    }
    return StoryType.MAIN_DOCUMENT;
  }

  // ---------------------------------------------------------------- attributes

  /**
   * Sets attributes of the runs in a range, splitting runs at its ends; replace drops the runs'
   * other attributes.
   */
  public void setCharacterAttributes(int offset, int length, AttributeMap2 attributes, boolean replace) throws DocumentException {
    check(offset, length, text.length());
    if (length == 0) {
      return;
    }
    beginEdit(offset);
    lock.writeLock().lock();
    try {
      for (Element r : getElements(offset, length, XML$Tag.RUN)) {
        if (r.start < offset) {
          r = split(r, offset);
        }
        if (r.end > offset + length) {
          split(r, offset + length);
        }
        apply(r, attributes, replace);
      }
    } finally {
      lock.writeLock().unlock();
      endEdit();
    }
    fire(2, offset, length);
  }

  /**
   * Sets attributes of the paragraphs a range touches.
   */
  public void setParagraphAttributes(int offset, int length, AttributeMap2 attributes, boolean replace) throws DocumentException {
    applyTo(XML$Tag.PARAGRAPH, offset, length, attributes, replace);
  }

  /**
   * Sets attributes of the sections a range touches.
   */
  public void setSectionAttributes(int offset, int length, AttributeMap2 attributes, boolean replace) throws DocumentException {
    applyTo(XML$Tag.SECTION, offset, length, attributes, replace);
  }

  /**
   * Sets attributes of the table cells a range touches.
   */
  public void setCellAttributes(int offset, int length, AttributeMap2 attributes, boolean replace) throws DocumentException {
    applyTo(XML$Tag.CELL, offset, length, attributes, replace);
  }

  /**
   * Applies attributes to the runs of a range, or to its paragraphs; replace drops the elements'
   * other attributes, and record keeps the change as a formatting revision when changes are
   * tracked.
   */
  public void applyAttributes(int offset, int length, AttributeMap2 attributes, boolean replace, boolean record,
      boolean paragraphs) {
    boolean was = recording;
    recording = record;
    try {
      if (paragraphs) {
        setParagraphAttributes(offset, length, attributes, replace);
      } else {
        setCharacterAttributes(offset, length, attributes, replace);
      }
    } catch (DocumentException e) {
      throw new IllegalArgumentException(e);
    } finally {
      recording = was;
    }
  }

  /**
   * Sets attributes of the paragraphs a range touches, or of its sections, as
   * {@link #applyAttributes} does.
   */
  public void setParagraphAttributes(int offset, int length, AttributeMap2 attributes, boolean replace, boolean record,
      boolean sections) {
    boolean was = recording;
    recording = record;
    try {
      applyTo(sections ? XML$Tag.SECTION : XML$Tag.PARAGRAPH, offset, length, attributes, replace);
    } catch (DocumentException e) {
      throw new IllegalArgumentException(e);
    } finally {
      recording = was;
    }
  }

  /**
   * Applies a copied character format to the runs of a range; replace drops their other
   * attributes, and resetStyle drops the format's character style so they fall back to none.
   */
  public void applyCharacterFormat(int offset, int length, AttributeMap2 format, boolean replace, boolean resetStyle) {
    AttributeMap a = new AttributeMap(format);
    if (resetStyle) {
      a.removeAttribute(ElementUtil.CHARACTER_STYLE);
    }
    applyAttributes(offset, length, a, replace, true, false);
  }

  /**
   * Applies a copied paragraph format to the paragraphs of a range; replace drops their other
   * attributes, and resetStyle drops the format's paragraph style so they fall back to Normal.
   */
  public void applyParagraphFormat(int offset, int length, AttributeMap2 format, boolean replace, boolean resetStyle) {
    AttributeMap a = new AttributeMap(format);
    if (resetStyle) {
      a.removeAttribute(ElementUtil.STYLE);
    }
    applyAttributes(offset, length, a, replace, true, true);
  }

  /** Returns the innermost cell that holds a whole range, or null. */
  public Element findCellElement(int start, int end) {
    for (Element c = getElement(start, XML$Tag.CELL); c != null; c = c.parent == null ? null : getParentCell(c.parent)) {
      if (c.end >= end) {
        return c;
      }
    }
    return null;
  }

  private static Element getParentCell(Element e) {
    while (e != null && e.getTag() != XML$Tag.CELL) {
      e = e.parent;
    }
    return e;
  }

  /** Returns the attributes that typed text gets at the caret. */
  public InputAttributes getInputAttributes() {
    return inputAttributes;
  }

  /** Returns whether the document may be written over: it is not protected read-only. */
  @Override
  public boolean isSaveable() {
    return !isProtected();
  }

  private void applyTo(XML$Tag tag, int offset, int length, AttributeMap2 attributes, boolean replace) throws DocumentException {
    check(offset, length, text.length());
    beginEdit(offset);
    try {
      for (Element e : getElements(offset, length, tag)) {
        apply(e, attributes, replace);
      }
    } finally {
      endEdit();
    }
    fire(2, offset, length);
  }

  private void apply(Element e, AttributeMap2 attributes, boolean replace) {
    if (recording) {
      revisionManager.recordFormatting(e);
    }
    if (replace) {
      e.attributes.setAttributes(attributes);
    } else {
      e.attributes.addAttributes(attributes);
    }
    changed = true;
    current = null;
  }

  /** Returns the properties of the first section (w:sectPr: page size, margins, columns). */
  public AttributeMap getSectionProperties() {
    return root.children.get(0).attributes;
  }

  /** Returns the styles and lists. */
  public StyleSheet getStyleSheet() {
    return styleSheet;
  }

  /** Replaces the styles and lists. */
  public void setStyleSheet(StyleSheet styleSheet) {
    this.styleSheet = styleSheet;
  }

  /** Returns the document properties and settings. */
  public AttributeMap getProperties() {
    return properties;
  }

  /**
   * Sets document properties and lays the document out again; replace drops the other
   * properties.
   */
  public void applyProperties(AttributeMap2 attributes, boolean replace) {
    if (replace) {
      properties.setAttributes(attributes);
    } else {
      properties.addAttributes(attributes);
    }
    setModified(true);
    invalidateLayout();
  }

  /** Returns whether edits are tracked as revisions (w:trackRevisions). */
  public boolean isTrackingChanges() {
    return properties.getBoolean("w:trackRevisions", false);
  }

  /** Sets whether edits are tracked as revisions. */
  public void setTrackingChanges(boolean on) {
    properties.addAttribute("w:trackRevisions", on ? "on" : "off");
  }

  /** Returns the revision manager: tracked changes and comments. */
  public PositionUtil getRevisionManager() {
    return revisionManager;
  }

  /** Returns which revisions are displayed (w:revisionView). */
  public ReviewDisplaySettings getReviewDisplaySettings() {
    return new ReviewDisplaySettings(properties);
  }

  /** Tells the listeners that the whole document must be laid out again. */
  public void invalidateLayout() {
    fire(2, 0, text.length());
  }

  /** Notes a change of the tree alone (revision marks), for undo and the modified flag. */
  void treeChanged() {
    changed = true;
    current = null;
  }

  /** Returns whether editing restrictions are enforced (w:documentProtection). */
  @Override
  public boolean isProtected() {
    return properties.getBoolean("w:documentProtection@w:enforcement", false);
  }

  /** Returns the drawing data: the pictures of the document are in its blip store. */
  public DrawingStore getDrawingStore() {
    return drawingStore;
  }

  @Override
  public void putProperty(Object key, Object value) {
    clientProperties.put(key, value);
  }

  @Override
  public Object getProperty(Object key) {
    return clientProperties.get(key);
  }

  // ---------------------------------------------------------------- undo, events, flags

  /**
   * Starts a group of edits that ends with the matching {@link #endEdit()} and is undone as one.
   * Groups nest; the outermost one counts.
   *
   * @param caretOffset the caret offset when the group starts
   */
  public void beginEdit(int caretOffset) {
    if (editDepth++ == 0) {
      before = current != null ? current : new Snapshot();
      changed = false;
      editAt = Integer.MAX_VALUE;
    }
  }

  /**
   * Ends a group of edits; the outermost end tells the undo listeners of the group's edit.
   */
  public void endEdit() {
    if (--editDepth == 0 && changed) {
      setModified(true);
      current = new Snapshot();
      UndoableEditEvent e = new UndoableEditEvent(this, new GroupEdit(before, current, editAt));
      for (UndoableEditListener l : listeners.getListeners(UndoableEditListener.class)) {
        l.undoableEditHappened(e);
      }
    }
  }

  /**
   * Closes the open group of edits as one undoable edit and opens the next at once, so that
   * what follows sees the edits so far committed.
   */
  public void commit() {
    if (editDepth > 0) {
      int depth = editDepth;
      editDepth = 1;
      endEdit();
      beginEdit(0);
      editDepth = depth;
    }
  }

  /** Returns the indentation options (hanging punctuation). */
  public IndentationOptions getIndentationOptions() {
    return indentationOptions;
  }

  /** Takes over the values of other indentation options. */
  public void setIndentationOptions(IndentationOptions options) {
    indentationOptions.setHangingIndentation(options.isHangingIndentation());
  }

  /** The text and tree at one moment. */
  private final class Snapshot {
    final String content = text.toString();
    final Element tree = root.copy(XMLDocument.this);

    void restore(int at) {
      String old = text.toString();
      lock.writeLock().lock();
      try {
        text.setLength(0);
        text.append(content);
        root = tree.copy(XMLDocument.this);
        current = this;
        for (Mark m : marks()) {
          m.offset = Math.min(m.offset, text.length());
        }
      } finally {
        lock.writeLock().unlock();
      }
      setModified(true);
      // The text from where the group edited it to the common end is told as removed and inserted,
      // so that a caret goes to where the undone edit was, or after the text brought back.
      int p = 0;
      int e = 0;
      int n = Math.min(old.length(), content.length());
      while (p < Math.min(n, at) && old.charAt(p) == content.charAt(p)) {
        p++;
      }
      while (e < n - p && old.charAt(old.length() - 1 - e) == content.charAt(content.length() - 1 - e)) {
        e++;
      }
      if (old.length() - e > p) {
        fire(1, p, old.length() - e - p, true);
      }
      if (content.length() - e > p) {
        fire(0, p, content.length() - e - p, true);
      }
      fire(2, 0, text.length());
    }
  }

  /** A group of edits: undo and redo restore the snapshots before and after it. */
  private static final class GroupEdit extends AbstractUndoableEdit {
    private final Snapshot before;
    private final Snapshot after;
    private final int at;

    GroupEdit(Snapshot before, Snapshot after, int at) {
      this.before = before;
      this.after = after;
      this.at = at;
    }

    @Override
    public void undo() {
      super.undo();
      before.restore(at);
    }

    @Override
    public void redo() {
      super.redo();
      after.restore(at);
    }
  }

  @Override
  public void addUndoListener(UndoableEditListener l) {
    listeners.add(UndoableEditListener.class, l);
  }

  @Override
  public void removeUndoListener(UndoableEditListener l) {
    listeners.remove(UndoableEditListener.class, l);
  }

  @Override
  public void addDocumentListener(DocumentListener2 l) {
    listeners.add(DocumentListener2.class, l);
  }

  @Override
  public void removeDocumentListener(DocumentListener2 l) {
    listeners.remove(DocumentListener2.class, l);
  }

  /** Tells the document listeners: kind 0 insert, 1 remove, 2 change. */
  private void fire(int kind, int offset, int length) {
    fire(kind, offset, length, false);
  }

  private void fire(int kind, int offset, int length, boolean undoRedo) {
    DocumentEvent2 e = new DocumentEvent2(this, offset, length, undoRedo);
    for (DocumentListener2 l : listeners.getListeners(DocumentListener2.class)) {
      if (kind == 0) {
        l.insertUpdate(e);
      } else if (kind == 1) {
        l.removeUpdate(e);
      } else {
        l.changeUpdate(e);
      }
    }
  }

  @Override
  public boolean isModified() {
    return modified;
  }

  @Override
  public void setModified(boolean modified) {
    boolean old = this.modified;
    this.modified = modified;
    if (old != modified) {
      DocumentModifiedEvent e = new DocumentModifiedEvent(this, old, modified);
      for (DocumentModifiedListener l : listeners.getListeners(DocumentModifiedListener.class)) {
        l.onDocumentModified(e);
      }
    }
  }

  @Override
  public void addModifiedListener(DocumentModifiedListener l) {
    listeners.add(DocumentModifiedListener.class, l);
  }

  @Override
  public void removeModifiedListener(DocumentModifiedListener l) {
    listeners.remove(DocumentModifiedListener.class, l);
  }

  /** Takes the document for writing until {@link #unlock()}; the holder may still edit it. */
  public void lock() {
    lock.writeLock().lock();
  }

  /** Releases the lock taken by {@link #lock()}. */
  public void unlock() {
    lock.writeLock().unlock();
  }

  @Override
  public void readLock() {
    lock.readLock().lock();
  }

  @Override
  public void readUnlock() {
    lock.readLock().unlock();
  }
}
