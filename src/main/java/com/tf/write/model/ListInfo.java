package com.tf.write.model;

/**
 * The indents of the nine levels of a list.
 */
public class ListInfo {

  private final IndentLevel[] levels = new IndentLevel[9];

  /**
   * Reads the levels of a list definition.
   */
  public ListInfo(ListDefinition list) {
    for (int i = 0; i < levels.length; i++) {
      levels[i] = new IndentLevel(list.getLevel(i));
    }
  }

  /** Returns the indents of a level, 0 to 8. */
  public IndentLevel getLevel(int level) {
    return levels[level];
  }

  /** Returns the indents of all levels. */
  public IndentLevel[] getLevels() {
    return levels;
  }
}
