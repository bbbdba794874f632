package com.tf.write.model;

/**
 * A list: its id (w:ilfo), the id of the shared definition it uses (w:ilst) and nine levels.
 */
public class ListDefinition {

  final int id;
  final String definitionId;
  final LevelDefinition[] levels = new LevelDefinition[9];

  /**
   * Creates a list with empty levels.
   */
  public ListDefinition(int id, String definitionId) {
    this.id = id;
    this.definitionId = definitionId;
    for (int i = 0; i < levels.length; i++) {
      levels[i] = new LevelDefinition();
    }
  }

  /** Returns the id paragraphs refer to. */
  public int getId() {
    return id;
  }

  /** Returns a level, 0 to 8. */
  public LevelDefinition getLevel(int level) {
    return levels[level];
  }
}
