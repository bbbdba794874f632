package com.tf.write.model;

/**
 * The footnote properties of a section (w:footnotePr): where the notes go and how they are
 * numbered.
 */
public class FootnoteFormat {

  private final String position;
  private final String numberFormat;
  private final int start;
  private final String restart;

  /**
   * Reads the properties stored under a prefix ("w:footnotePr/" or "w:endnotePr/").
   */
  FootnoteFormat(AttributeMap2 a, String prefix, ResolveMode mode, AttributeValue flag) {
    position = (String) a.getAttribute(prefix + "w:pos", mode, flag);
    numberFormat = (String) a.getAttribute(prefix + "w:numFmt", mode, flag);
    Object s = a.getAttribute(prefix + "w:numStart", mode, flag);
    start = s == null ? 1 : Integer.parseInt(s.toString());
    restart = (String) a.getAttribute(prefix + "w:numRestart", mode, flag);
  }

  /** Returns where the notes go, e.g. "page-bottom", or null when unset. */
  public String getPosition() {
    return position;
  }

  /** Returns the number format, e.g. "decimal", or null when unset. */
  public String getNumberFormat() {
    return numberFormat;
  }

  /** Returns the first note number. */
  public int getStart() {
    return start;
  }

  /** Returns when numbering restarts, e.g. "each-sect", or null when unset. */
  public String getRestart() {
    return restart;
  }
}
