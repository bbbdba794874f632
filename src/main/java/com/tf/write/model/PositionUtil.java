package com.tf.write.model;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.event.ChangeListener;

/**
 * The revision manager of a document ({@link XMLDocument#getRevisionManager()}). While the
 * document tracks changes it records typed text as w:ins, deleted text as w:del (text deleted
 * inside one's own insertion is removed) and formatting changes as w:rPrChange / w:pPrChange
 * keys holding the old properties, each with author and date. It accepts, rejects and deletes
 * revisions, and filters them by reviewer and by kind for the "shown" commands.
 */
public class PositionUtil {

  private final XMLDocument doc;
  private final RevisionTracker tracker = new RevisionTracker(this);
  private final String author = System.getProperty("user.name", "");
  private boolean showAllReviewers = true;
  /** Above zero while the manager edits the document itself, which is then not recorded. */
  private int busy;

  PositionUtil(XMLDocument doc) {
    this.doc = doc;
  }

  XMLDocument document() {
    return doc;
  }

  /** Returns the tracker, which answers questions about the revisions. */
  public RevisionTracker getTracker() {
    return tracker;
  }

  /** Returns all the revisions of the document, in document order. */
  public RevisionRange getRevisions() {
    List<RevisionItem> out = new ArrayList<>();
    collect(doc.root, out);
    return new RevisionRange(out);
  }

  private static void collect(Element e, List<RevisionItem> out) {
    XML$Tag t = e.getTag();
    Object type = e.attributes.map.get("w:type");
    if (t == XML$Tag.ins || t == XML$Tag.del) {
      out.add(new RevisionItem(t == XML$Tag.ins ? RevisionType.Insertion : RevisionType.Deletion, e));
    } else if (hasChange(e)) {
      out.add(new RevisionItem(RevisionType.Formatting, e));
    } else if (t == XML$Tag.ANNOTATION && "Word.Comment".equals(type)) {
      out.add(new RevisionItem(RevisionType.Comment, e));
    } else if (t == XML$Tag.ANNOTATION && "Word.Comment.Start".equals(type)) {
      out.add(new RevisionItem(RevisionType.CommentStart, e));
    } else if (t == XML$Tag.ANNOTATION && "Word.Comment.End".equals(type)) {
      out.add(new RevisionItem(RevisionType.CommentEnd, e));
    }
    for (Element c : e.children) {
      collect(c, out);
    }
  }

  /** Returns whether a run or a paragraph keeps a formatting change. */
  static boolean hasChange(Element e) {
    if (e.getTag() != XML$Tag.RUN && e.getTag() != XML$Tag.PARAGRAPH) {
      return false;
    }
    String k = RevisionItem.changeKey(e);
    for (Object key : e.attributes.map.keySet()) {
      if (key instanceof String && ((String) key).startsWith(k)) {
        return true;
      }
    }
    return false;
  }

  // ---------------------------------------------------------------- reviewer

  /** Returns the reviewer name revisions are recorded under. */
  public String getAuthor() {
    return author;
  }

  /** Returns the reviewer's initials: the first letter of each part of the name. */
  public String getInitials() {
    StringBuilder sb = new StringBuilder();
    for (String part : author.trim().split("[\\s._-]+")) {
      if (!part.isEmpty()) {
        sb.append(Character.toUpperCase(part.charAt(0)));
      }
    }
    return sb.toString();
  }

  /** Returns the present time as a revision date (ISO 8601, UTC, whole seconds). */
  public String getDate() {
    return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
  }

  /** Returns whether the revisions of every reviewer are shown, not only the user's. */
  public boolean isShowAllReviewers() {
    return showAllReviewers;
  }

  /** Sets whether the revisions of every reviewer are shown. */
  public void setShowAllReviewers(boolean b) {
    showAllReviewers = b;
    doc.invalidateLayout();
  }

  /** Returns whether a revision passes the reviewer filter and the display settings. */
  boolean isShown(RevisionItem it) {
    if (!showAllReviewers && !it.author().equals(author)) {
      return false;
    }
    ReviewDisplaySettings s = doc.getReviewDisplaySettings();
    switch (it.type) {
      case Insertion:
      case Deletion:
        return s.isShowRevisions();
      case Formatting:
        return s.isShowFormatting();
      default:
        return s.isShowRevisions() || s.isShowFormatting();
    }
  }

  /** Returns whether the document has any revision or comment. */
  public boolean hasRevisions() {
    return !getRevisions().list().isEmpty();
  }

  /** Returns whether a revision or comment is shown. */
  public boolean hasShownChanges() {
    for (RevisionItem it : getRevisions().list()) {
      if (isShown(it)) {
        return true;
      }
    }
    return false;
  }

  /** Returns the values of the reviewing controls: the display option and the reviewer filter. */
  public Object[] getControlValues() {
    ReviewDisplaySettings s = doc.getReviewDisplaySettings();
    return new Object[] {DisplayOption.of(s.isShowFormatting(), s.isShowRevisions(), s.isShowOriginal()), showAllReviewers};
  }

  /** Tells a listener (the document's panel) after revisions were accepted, rejected or deleted. */
  public void bind(ChangeListener l) {
    tracker.addListener(l);
  }

  // ---------------------------------------------------------------- lookups

  /**
   * Returns whether text typed at an offset goes into the document: the character after the
   * offset (or before it) is not deleted text.
   */
  public static boolean isInsertionPoint(boolean after, int offset, XMLDocument doc) {
    int at = after ? offset : offset - 1;
    return at < 0 || container(doc.getCharacterElement(at), XML$Tag.del) == null;
  }

  /** Returns the comment a comment revision or one of its markers belongs to, or null. */
  public static RevisionRange findComment(RevisionItem item) {
    if (item == null) {
      return null;
    }
    for (RevisionItem it : item.revision.document.getRevisionManager().getRevisions().list()) {
      if (it.type == RevisionType.Comment && (it.revision == item.revision || item.type != RevisionType.Comment
          && it.id() != null && it.id().equals(item.id()))) {
        return new RevisionRange(new ArrayList<>(List.of(it)));
      }
    }
    return null;
  }

  /** Returns the entry of a revision, or null. */
  public static RevisionEntry findEntry(RevisionItem item) {
    return item == null ? null : new RevisionEntry(item);
  }

  /** Returns the nearest ins or del element around a leaf (below its paragraph), or null. */
  static Element container(Element e, XML$Tag tag) {
    for (Element p = e.parent; p != null && p.getTag() != XML$Tag.PARAGRAPH; p = p.parent) {
      if (p.getTag() == tag) {
        return p;
      }
    }
    return null;
  }

  // ---------------------------------------------------------------- accept and reject

  /** Accepts every change (insertion, deletion, formatting) overlapping a range. */
  public void acceptRevision(XMLDocument doc, TextRange range) {
    settle(true, range.getStart(), range.getEnd(), null, false);
  }

  /** Accepts the deletions overlapping a range: their text is removed. */
  public void acceptDeletion(XMLDocument doc, TextRange range) {
    settle(true, range.getStart(), range.getEnd(), RevisionType.Deletion, false);
  }

  /** Accepts the formatting changes overlapping a range: the old properties are dropped. */
  public void acceptFormatting(XMLDocument doc, TextRange range) {
    settle(true, range.getStart(), range.getEnd(), RevisionType.Formatting, false);
  }

  /** Accepts every change of the document, or only the shown ones. */
  public void acceptAllChanges(XMLDocument doc, int offset, boolean shownOnly) {
    settle(true, 0, doc.text.length(), null, shownOnly);
  }

  /** Rejects every change of the document, or only the shown ones. */
  public void rejectAll(XMLDocument doc, int offset, boolean shownOnly) {
    settle(false, 0, doc.text.length(), null, shownOnly);
  }

  /** Rejects the insertion of a run: its text is removed. */
  public void rejectInsertion(XMLDocument doc, Element run) {
    if (container(run, XML$Tag.ins) != null) {
      edit(() -> removeText(run));
    }
  }

  /** Rejects the deletion of a run: it leaves its w:del. */
  public void rejectDeletion(XMLDocument doc, Element run) {
    if (container(run, XML$Tag.del) != null) {
      edit(() -> lift(run));
    }
  }

  /** Rejects the formatting change of a run: its old properties come back. */
  public void rejectFormatting(XMLDocument doc, Element run) {
    edit(() -> restore(run));
  }

  /** Rejects the formatting change of a paragraph. */
  public void rejectParagraphFormatting(XMLDocument doc, Element paragraph) {
    edit(() -> restore(paragraph));
  }

  /** Rejects one revision; rejecting a comment deletes it with its markers. */
  public void rejectRevision(XMLDocument doc, Element revision) {
    for (RevisionItem it : getRevisions().list()) {
      if (it.revision == revision) {
        RevisionRange comment = it.type.ordinal() > RevisionType.Formatting.ordinal() ? findComment(it) : null;
        if (comment != null) {
          deleteComments(comment.list(), false);
        } else {
          edit(() -> {
            if (it.type.ordinal() > RevisionType.Formatting.ordinal()) {
              removeText(it.revision);
            } else {
              reject(it);
            }
          });
        }
        return;
      }
    }
  }

  /** Deletes every comment of the document with its markers, or only the shown ones. */
  public void deleteAllComments(XMLDocument doc, int offset, boolean shownOnly) {
    List<RevisionItem> comments = new ArrayList<>();
    for (RevisionItem it : getRevisions().list()) {
      if (it.type == RevisionType.Comment && (!shownOnly || isShown(it))) {
        comments.add(it);
      }
    }
    deleteComments(comments, !shownOnly);
  }

  /** Deletes comments and the markers sharing their ids (with all, every marker). */
  private void deleteComments(List<RevisionItem> comments, boolean all) {
    Set<Object> ids = new HashSet<>();
    for (RevisionItem c : comments) {
      ids.add(c.id());
    }
    List<RevisionItem> gone = new ArrayList<>();
    for (RevisionItem it : getRevisions().list()) {
      boolean marker = it.type == RevisionType.CommentStart || it.type == RevisionType.CommentEnd;
      if (marker && (all || ids.contains(it.id())) || it.type == RevisionType.Comment && comments.stream().anyMatch(c -> c.revision == it.revision)) {
        gone.add(it);
      }
    }
    edit(() -> {
      for (int i = gone.size() - 1; i >= 0; i--) {
        removeText(gone.get(i).revision);
      }
    });
  }

  /**
   * Accepts or rejects the changes overlapping a range, of one kind or all, every one or only
   * the shown ones; from the last to the first, so removed text does not move those left.
   */
  private void settle(boolean accept, int start, int end, RevisionType kind, boolean shownOnly) {
    List<RevisionItem> list = new ArrayList<>();
    for (RevisionItem it : getRevisions().list()) {
      if (it.type.ordinal() <= RevisionType.Formatting.ordinal() && (kind == null || it.type == kind)
          && it.revision.start < Math.max(end, start + 1) && it.revision.end > start && (!shownOnly || isShown(it))) {
        list.add(it);
      }
    }
    edit(() -> {
      for (int i = list.size() - 1; i >= 0; i--) {
        if (accept) {
          accept(list.get(i));
        } else {
          reject(list.get(i));
        }
      }
    });
  }

  private void accept(RevisionItem it) {
    if (it.type == RevisionType.Insertion) {
      // An insertion whose text all went with a deletion inside it is gone already.
      if (it.revision.parent != null) {
        unwrap(it.revision);
      }
    } else if (it.type == RevisionType.Deletion) {
      removeText(it.revision);
    } else {
      it.revision.attributes.map.keySet().removeIf(k -> k instanceof String && ((String) k).startsWith(RevisionItem.changeKey(it.revision)));
    }
  }

  private void reject(RevisionItem it) {
    if (it.type == RevisionType.Insertion) {
      removeText(it.revision);
    } else if (it.type == RevisionType.Deletion) {
      unwrap(it.revision);
    } else {
      restore(it.revision);
    }
  }

  /** Runs document edits as one undoable group that is not recorded, then tells the listeners. */
  private void edit(Runnable r) {
    doc.beginEdit(0);
    busy++;
    try {
      r.run();
      XMLDocument.fix(doc.root);
      doc.treeChanged();
    } finally {
      busy--;
      doc.endEdit();
    }
    doc.invalidateLayout();
    tracker.fire();
  }

  // ---------------------------------------------------------------- tree edits

  /** Removes the text of an element; what cannot be removed (the last paragraph mark) stays unwrapped. */
  private void removeText(Element e) {
    int end = Math.min(e.end, doc.getLength());
    try {
      if (end > e.start) {
        doc.remove(e.start, end - e.start);
      }
    } catch (DocumentException ex) {
      throw new IllegalStateException(ex);
    }
    if (e.parent != null && (e.getTag() == XML$Tag.ins || e.getTag() == XML$Tag.del)) {
      unwrap(e);
    }
  }

  /** Replaces an element by its children. */
  private static void unwrap(Element c) {
    Element p = c.parent;
    int i = p.children.indexOf(c);
    p.children.remove(i);
    c.parent = null;
    for (Element k : c.children) {
      p.add(i++, k);
    }
  }

  /** Moves a run out of its ins or del, splitting that around it. */
  private void lift(Element run) {
    Element c = container(run, XML$Tag.del);
    if (run.start > c.start) {
      c = doc.split(c, run.start);
    }
    if (run.end < c.end) {
      doc.split(c, run.end);
    }
    unwrap(c);
  }

  /** Puts a run into an ins or del of the user, joining one right before or after it. */
  private void wrap(Element run, XML$Tag tag) {
    Element p = run.parent;
    int i = p.children.indexOf(run);
    Element prev = i > 0 ? p.children.get(i - 1) : null;
    Element next = i + 1 < p.children.size() ? p.children.get(i + 1) : null;
    p.children.remove(i);
    if (prev != null && own(prev, tag) && prev.end == run.start) {
      prev.add(prev.children.size(), run);
      prev.end = run.end;
    } else if (next != null && own(next, tag) && next.start == run.end) {
      next.add(0, run);
      next.start = run.start;
    } else {
      AttributeMap a = new AttributeMap();
      a.addAttribute("aml:id", String.valueOf(nextId()));
      a.addAttribute("w:type", tag == XML$Tag.ins ? "Word.Insertion" : "Word.Deletion");
      a.addAttribute("aml:author", author);
      a.addAttribute("aml:createdate", getDate());
      Element w = Element.create(doc, tag, a);
      w.start = run.start;
      w.end = run.end;
      p.add(i, w);
      w.add(0, run);
    }
  }

  private boolean own(Element e, XML$Tag tag) {
    return e.getTag() == tag && author.equals(e.attributes.map.get("aml:author"));
  }

  private int nextId() {
    int id = 0;
    for (RevisionItem it : getRevisions().list()) {
      id = Math.max(id, ElementUtil.toInt(it.id(), 0) + 1);
    }
    return id;
  }

  /** Splits the leaves that cross the ends of a range. */
  private void isolate(int start, int end) {
    for (int x : new int[] {start, end}) {
      for (Element leaf : XMLDocument.leaves(doc.root, new ArrayList<>())) {
        if (leaf.start < x && x < leaf.end) {
          doc.split(leaf, x);
        }
      }
    }
  }

  /** Returns the leaves inside a range, in document order. */
  private List<Element> leaves(int start, int end) {
    List<Element> out = new ArrayList<>();
    for (Element leaf : XMLDocument.leaves(doc.root, new ArrayList<>())) {
      if (leaf.start >= start && leaf.end <= end && leaf.end > leaf.start) {
        out.add(leaf);
      }
    }
    return out;
  }

  /** Brings back the old properties of a run or paragraph kept under its change key. */
  private void restore(Element e) {
    String k = RevisionItem.changeKey(e);
    if (!hasChange(e)) {
      return;
    }
    Map<Object, Object> m = e.attributes.map;
    String old = k + (e.getTag() == XML$Tag.PARAGRAPH ? "/w:pPr/" : "/w:rPr/");
    List<Object> keys = new ArrayList<>(m.keySet());
    m.keySet().removeIf(key -> isProperty(key) && !((String) key).startsWith(k));
    for (Object key : keys) {
      if (key instanceof String && ((String) key).startsWith(old)) {
        String name = ((String) key).substring(old.length());
        Object v = m.get(key);
        Style s = name.equals(ElementUtil.STYLE) || name.equals(ElementUtil.CHARACTER_STYLE) ? doc.getStyleSheet().getStyleById(v.toString()) : null;
        m.put(name, s != null ? s : v);
      }
    }
    m.keySet().removeIf(key -> key instanceof String && ((String) key).startsWith(k));
  }

  /** Returns whether a key is a formatting property (w:/wx: keys other than field markup). */
  private static boolean isProperty(Object key) {
    return key instanceof String && (((String) key).startsWith("w:") || ((String) key).startsWith("wx:"))
        && !key.equals(ElementUtil.FIELD_MARKER) && !key.equals(ElementUtil.INSTRUCTION_TEXT);
  }

  // ---------------------------------------------------------------- recording

  /** Returns whether edits are now recorded as revisions. */
  boolean isRecording() {
    return busy == 0 && doc.isTrackingChanges();
  }

  /** Inserts text as an insertion of the user; the marker of a comment or bookmark is no change. */
  void insert(int offset, String s, AttributeMap2 attributes) throws DocumentException {
    doc.beginEdit(offset);
    busy++;
    try {
      doc.insertString(offset, s, attributes);
      if (s.equals(new String(XMLDocument.MARKER_CHARS))) {
        return;
      }
      isolate(offset, offset + s.length());
      for (Element run : leaves(offset, offset + s.length())) {
        if (container(run, XML$Tag.del) != null) {
          lift(run);
        }
        if (container(run, XML$Tag.ins) == null) {
          wrap(run, XML$Tag.ins);
        }
      }
      XMLDocument.fix(doc.root);
      doc.treeChanged();
    } finally {
      busy--;
      doc.endEdit();
    }
    doc.invalidateLayout();
  }

  /** Marks text as deleted by the user; text of the user's own insertions is removed. */
  void delete(int offset, int length) throws DocumentException {
    doc.beginEdit(offset);
    busy++;
    try {
      isolate(offset, offset + length);
      List<Element> own = new ArrayList<>();
      for (Element run : leaves(offset, offset + length)) {
        Element ins = container(run, XML$Tag.ins);
        if (ins != null && own(ins, XML$Tag.ins)) {
          own.add(run);
        } else if (container(run, XML$Tag.del) == null) {
          wrap(run, XML$Tag.del);
        }
      }
      XMLDocument.fix(doc.root);
      for (int i = own.size() - 1; i >= 0; i--) {
        removeText(own.get(i));
      }
      doc.treeChanged();
    } finally {
      busy--;
      doc.endEdit();
    }
    doc.invalidateLayout();
  }

  /**
   * Before a formatting edit of a run or paragraph, keeps its properties under its change key
   * with author and date, unless a change is kept already or the run is the user's insertion.
   */
  void recordFormatting(Element e) {
    if (!isRecording() || e.getTag() != XML$Tag.RUN && e.getTag() != XML$Tag.PARAGRAPH || hasChange(e)
        || e.getTag() == XML$Tag.RUN && container(e, XML$Tag.ins) != null) {
      return;
    }
    String k = RevisionItem.changeKey(e);
    String old = k + (e.getTag() == XML$Tag.PARAGRAPH ? "/w:pPr/" : "/w:rPr/");
    Map<Object, Object> m = e.attributes.map;
    for (Object key : new ArrayList<>(m.keySet())) {
      if (isProperty(key)) {
        Object v = m.get(key);
        m.put(old + key, v instanceof Style ? ((Style) v).id : v);
      }
    }
    m.put(k + "@w:author", author);
    m.put(k + "@w:date", getDate());
  }
}
