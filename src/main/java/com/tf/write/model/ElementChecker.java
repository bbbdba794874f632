package com.tf.write.model;

/**
 * Tells which paragraphs automatic formatting leaves alone.
 */
public final class ElementChecker {

  private ElementChecker() {
  }

  /**
   * Returns whether a paragraph is left alone: it has tracked insertions or deletions or a
   * formatting change, which formatting it again would blur.
   */
  public static boolean isExcluded(Element paragraph) {
    if (PositionUtil.hasChange(paragraph)) {
      return true;
    }
    for (RevisionItem it : paragraph.document.getRevisionManager().getRevisions().list()) {
      if (it.type.ordinal() <= RevisionType.Formatting.ordinal() && it.revision.start < paragraph.end && it.revision.end > paragraph.start) {
        return true;
      }
    }
    return false;
  }
}
