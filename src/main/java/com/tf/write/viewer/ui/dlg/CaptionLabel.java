package com.tf.write.viewer.ui.dlg;

/**
 * A caption label such as "Figure", with the numbering its captions get.
 */
public class CaptionLabel {

  /** The label text, also the name of its SEQ field. */
  public String name;
  /** The number format switch of the SEQ field, e.g. "ARABIC". */
  public String format = "ARABIC";
  /** True for the built-in labels, which cannot be deleted. */
  public boolean builtIn;
  /** True to leave the label text out of new captions. */
  public boolean excludeLabel;
  /** True to put the chapter number before the caption number. */
  public boolean includeChapterNumber;
  /** The heading style that starts a chapter, as an index of the dialog's list. */
  public int chapterStyleIndex;
  /** The separator between chapter and caption number, as an index of the dialog's list. */
  public int separatorIndex;

  /**
   * Constructor
   * @param name the label text
   */
  public CaptionLabel(String name) {
    this.name = name;
  }

  /** Returns the name, which the label combo shows. */
  @Override
  public String toString() {
    return name;
  }
}
