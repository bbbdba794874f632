package com.tf.write.model;

/**
 * The list membership of a paragraph: list id, level and, for a paragraph of a document, its
 * numbering text.
 */
public class ListMatch {

  private final int listId;
  private int level;
  private final String text;

  /**
   * Creates a match.
   */
  public ListMatch(int listId, int level, String text) {
    this.listId = listId;
    this.level = level;
    this.text = text;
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

  /** Returns the numbering text ("1.", "a)", a bullet), or null when unknown. */
  public String getText() {
    return text;
  }
}
