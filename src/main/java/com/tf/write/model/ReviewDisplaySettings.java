package com.tf.write.model;

/**
 * Which revisions a document displays, kept in its settings as w:revisionView (w:insDel for
 * insertions and deletions, w:formatting for formatting changes; both shown by default), and
 * whether the document shows as it was before the changes (the original display modes, kept only
 * while the document is open).
 */
public final class ReviewDisplaySettings {

  private final AttributeMap properties;

  ReviewDisplaySettings(AttributeMap properties) {
    this.properties = properties;
  }

  /** Returns whether insertions and deletions are shown. */
  public boolean isShowRevisions() {
    return properties.getBoolean("w:revisionView@w:insDel", true);
  }

  /** Sets whether insertions and deletions are shown. */
  public void setShowRevisions(boolean b) {
    properties.addAttribute("w:revisionView@w:insDel", b ? "on" : "off");
  }

  /** Returns whether formatting changes are shown. */
  public boolean isShowFormatting() {
    return properties.getBoolean("w:revisionView@w:formatting", true);
  }

  /** Sets whether formatting changes are shown. */
  public void setShowFormatting(boolean b) {
    properties.addAttribute("w:revisionView@w:formatting", b ? "on" : "off");
  }

  /**
   * Returns whether the document shows as it was before the changes: without markup, inserted
   * text hidden and deleted text plain.
   */
  public boolean isShowOriginal() {
    return properties.getBoolean("#original", false);
  }

  /** Sets whether the document shows as it was before the changes. */
  public void setShowOriginal(boolean b) {
    properties.addAttribute("#original", b);
  }
}
