package com.tf.write.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the next or previous revision from an offset and selects it. The kinds searched are a
 * mask: 1 insertions, 2 deletions, 4 run formatting, 8 paragraph formatting, 16 comments.
 */
public final class RevisionFinder {

  private RevisionFinder() {
  }

  /**
   * Returns the first revision of the kinds starting after an offset, or at it unless it is the
   * selection already; null when there is none.
   *
   * @param shownOnly whether only revisions shown by the display settings and reviewer filter count
   */
  public static RevisionRange findNext(EditContext ec, int offset, int kinds, boolean shownOnly) {
    for (RevisionItem it : candidates(ec, kinds, shownOnly)) {
      int s = it.revision.start;
      if (s > offset || s == offset && !(ec.getSelectionStart() == s
          && ec.getSelectionEnd() == Math.min(it.revision.end, ec.getDocument().getLength()))) {
        return new RevisionRange(new ArrayList<>(List.of(it)));
      }
    }
    return null;
  }

  /** Returns the last revision of the kinds starting before an offset, or null. */
  public static RevisionRange findPrevious(EditContext ec, int offset, int kinds, boolean shownOnly) {
    RevisionItem found = null;
    for (RevisionItem it : candidates(ec, kinds, shownOnly)) {
      if (it.revision.start < offset) {
        found = it;
      }
    }
    return found == null ? null : new RevisionRange(new ArrayList<>(List.of(found)));
  }

  private static List<RevisionItem> candidates(EditContext ec, int kinds, boolean shownOnly) {
    PositionUtil pu = ec.getDocument().getRevisionManager();
    List<RevisionItem> out = new ArrayList<>();
    for (RevisionItem it : pu.getRevisions().list()) {
      int bit = it.type == RevisionType.Insertion ? 1 : it.type == RevisionType.Deletion ? 2
          : it.type == RevisionType.Formatting ? it.revision.getTag() == XML$Tag.RUN ? 4 : 8
          : it.type == RevisionType.Comment ? 16 : 0;
      if ((kinds & bit) != 0 && (!shownOnly || pu.isShown(it))) {
        out.add(it);
      }
    }
    return out;
  }

  /** Selects the text of a revision range. */
  public static void select(EditContext ec, RevisionRange range) {
    int start = Integer.MAX_VALUE;
    int end = 0;
    for (RevisionItem it : range.list()) {
      start = Math.min(start, it.revision.start);
      end = Math.max(end, it.revision.end);
    }
    ec.select(start, end);
  }

  /**
   * Returns the revisions the selection of an editor overlaps, or null when it is empty or
   * holds none (what the editor's selection model reports as the selected revision range).
   */
  public static RevisionRange getSelectedRange(EditContext ec) {
    int s = ec.getSelectionStart();
    int e = ec.getSelectionEnd();
    List<RevisionItem> out = new ArrayList<>();
    for (RevisionItem it : ec.getDocument().getRevisionManager().getRevisions().list()) {
      if (s < e && it.revision.start < e && it.revision.end > s) {
        out.add(it);
      }
    }
    return out.isEmpty() ? null : new RevisionRange(out);
  }
}
