package com.tf.write.model;

/**
 * Which revisions a document displays, kept in its settings as w:revisionView (w:insDel for
 * insertions and deletions, w:formatting for formatting changes; both shown by default).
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
}
