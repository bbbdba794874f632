package com.tf.write.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of revisions in document order: one found or selected change, or all the revisions of a
 * document ({@link PositionUtil#getRevisions()}).
 */
public final class RevisionRange {

  private final List<RevisionItem> items;

  /** Makes a set of revisions, given in document order. */
  public RevisionRange(List<RevisionItem> items) {
    this.items = items;
  }

  /** Returns the revisions. */
  public RevisionItem[] getItems() {
    return items.toArray(new RevisionItem[0]);
  }

  /**
   * Returns the runs the insertions, deletions and run formatting changes cover, or null when
   * there are none.
   */
  public Element[] getRuns() {
    Set<Element> runs = new LinkedHashSet<>();
    for (RevisionItem it : items) {
      if (it.type == RevisionType.Insertion || it.type == RevisionType.Deletion) {
        for (Element leaf : XMLDocument.leaves(it.revision, new ArrayList<>())) {
          if (leaf.getTag() == XML$Tag.RUN) {
            runs.add(leaf);
          }
        }
      } else if (it.type == RevisionType.Formatting && it.revision.getTag() == XML$Tag.RUN) {
        runs.add(it.revision);
      }
    }
    return runs.isEmpty() ? null : runs.toArray(new Element[0]);
  }

  /** Returns the paragraphs with a formatting change, or null when there are none. */
  public Element[] getParagraphs() {
    List<Element> out = new ArrayList<>();
    for (RevisionItem it : items) {
      if (it.type == RevisionType.Formatting && it.revision.getTag() == XML$Tag.PARAGRAPH) {
        out.add(it.revision);
      }
    }
    return out.isEmpty() ? null : out.toArray(new Element[0]);
  }

  /** Returns the ranges of the revisions (for a comment, its text); they move with edits. */
  public TextRange[] getRanges() {
    TextRange[] out = new TextRange[items.size()];
    for (int i = 0; i < out.length; i++) {
      out[i] = items.get(i).range();
    }
    return out;
  }

  /** Returns the ranges of the changes, without the comments, or null when there are none. */
  public TextRange[] getContentRanges() {
    List<TextRange> out = new ArrayList<>();
    for (RevisionItem it : items) {
      if (it.type == RevisionType.Insertion || it.type == RevisionType.Deletion || it.type == RevisionType.Formatting) {
        out.add(it.range());
      }
    }
    return out.isEmpty() ? null : out.toArray(new TextRange[0]);
  }

  /**
   * Returns the revision at an offset: the comment whose text, markers or commented range hold
   * it, else the innermost change holding it, or null.
   */
  public RevisionItem getRevisionAt(int offset) {
    RevisionItem found = null;
    for (RevisionItem it : items) {
      if (it.type == RevisionType.Comment ? commentHolds(it, offset) : holds(it, offset)) {
        if (it.type == RevisionType.Comment || it.type == RevisionType.CommentStart || it.type == RevisionType.CommentEnd) {
          return it;
        }
        found = it;
      }
    }
    return found;
  }

  /** Returns whether a comment, its markers or its commented range hold an offset. */
  public boolean isCommentAt(int offset) {
    RevisionItem it = getRevisionAt(offset);
    return it != null && (it.type == RevisionType.Comment || it.type == RevisionType.CommentStart || it.type == RevisionType.CommentEnd);
  }

  private static boolean holds(RevisionItem it, int offset) {
    return it.revision.start <= offset && offset < it.revision.end;
  }

  /** Returns whether a comment's text or the range between its markers holds an offset. */
  private boolean commentHolds(RevisionItem c, int offset) {
    if (holds(c, offset)) {
      return true;
    }
    int s = -1;
    for (RevisionItem it : items) {
      if (c.id() != null && c.id().equals(it.id())) {
        if (it.type == RevisionType.CommentStart) {
          s = it.revision.start;
        } else if (it.type == RevisionType.CommentEnd) {
          return s >= 0 && s <= offset && offset < it.revision.end;
        }
      }
    }
    return false;
  }

  /** Returns whether a revision of a kind is in the set. */
  public boolean containsType(RevisionType type) {
    for (RevisionItem it : items) {
      if (it.type == type) {
        return true;
      }
    }
    return false;
  }

  /** Returns the revisions of a kind made by a reviewer. */
  public RevisionRange findByAuthor(String author, RevisionType type) {
    List<RevisionItem> out = new ArrayList<>();
    for (RevisionItem it : items) {
      if (it.type == type && it.author().equals(author)) {
        out.add(it);
      }
    }
    return new RevisionRange(out);
  }

  /** Returns whether there are tracked insertions or deletions. */
  public boolean hasInsertionsOrDeletions() {
    return containsType(RevisionType.Insertion) || containsType(RevisionType.Deletion);
  }

  /** Returns whether there are formatting changes. */
  public boolean hasFormattingChanges() {
    return containsType(RevisionType.Formatting);
  }

  /** Returns the list of the revisions. */
  List<RevisionItem> list() {
    return items;
  }
}
