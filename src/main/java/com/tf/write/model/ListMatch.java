package com.tf.write.model;

/**
 * The list membership of a paragraph: list id, level and, for a paragraph of a document, its
 * numbering text; also the level whose definition numbers it (the index) and, per level, an
 * indent the paragraph keeps apart from the list definition (0 for none), its outline level and
 * its counters per level.
 */
public class ListMatch {

  private final int listId;
  private int level;
  private final String text;
  private int index;
  private int[] indents = new int[9];
  int outlineLevel = -1;
  int[] values = new int[9];

  /**
   * Creates a match.
   */
  public ListMatch(int listId, int level, String text) {
    this.listId = listId;
    this.level = level;
    this.text = text;
    this.index = level;
  }

  /** Returns an independent copy. */
  public ListMatch copy() {
    ListMatch m = new ListMatch(listId, level, text);
    m.index = index;
    m.indents = indents.clone();
    m.outlineLevel = outlineLevel;
    m.values = values.clone();
    return m;
  }

  /** Returns the level whose definition numbers the paragraph. */
  public int getIndex() {
    return index;
  }

  /** Sets the level whose definition numbers the paragraph. */
  public void setIndex(int index) {
    this.index = index;
  }

  /** Returns the indent kept for a level, 0 for none. */
  public int getIndent(int level) {
    return indents[level];
  }

  /** Sets the indent kept for a level; 0 drops it. */
  public void setLevelIndent(int level, int indent) {
    indents[level] = indent;
  }

  /** Returns the indents kept per level, 0 where none is kept. */
  public int[] getLevels() {
    return indents;
  }

  /** Returns the list id. */
  public int getListId() {
    return listId;
  }

  /** Returns the level, 0 to 8. */
  public int getLevel() {
    return level;
  }

  /** Sets the level. */
  public void setLevel(int level) {
    this.level = level;
  }

  /** Returns the outline level of the paragraph, -1 for none. */
  public int getOutlineMode() {
    return outlineLevel;
  }

  /** Returns the paragraph's counter at a level (its number there, 0 when unknown). */
  public int getLevelValue(int level) {
    return values[level];
  }

  /** Returns the numbering text ("1.", "a)", a bullet), or null when unknown. */
  public String getText() {
    return text;
  }
}
