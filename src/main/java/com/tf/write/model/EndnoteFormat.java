package com.tf.write.model;

/**
 * The endnote properties of a section (w:endnotePr), with the document-level ones it inherits.
 */
public class EndnoteFormat extends FootnoteFormat {

  private EndnoteFormat inherited;

  EndnoteFormat(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    super(a, "w:endnotePr/", mode, flag);
  }

  /** Returns the document-level endnote properties, or null. */
  public EndnoteFormat getInherited() {
    return inherited;
  }

  /** Sets the document-level endnote properties. */
  public void setInherited(EndnoteFormat inherited) {
    this.inherited = inherited;
  }
}
