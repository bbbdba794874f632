package com.tf.write.model;

/**
 * The indents of one list level, in twips: the number starts at the left position, the text at
 * the right position (w:ind@w:left), so the hanging indent is their distance; the trailing
 * indent is the right indent (w:ind@w:right).
 */
public class IndentLevel {

  private int left;
  private int right;
  private final int trailing;

  /**
   * Reads the indents of a level definition.
   */
  public IndentLevel(LevelDefinition level) {
    AttributeMap p = level.getProperties();
    right = ElementUtil.toInt(p.map.get("w:pPr/w:ind@w:left"), 0);
    left = right - ElementUtil.toInt(p.map.get("w:pPr/w:ind@w:hanging"), 0);
    trailing = ElementUtil.toInt(p.map.get("w:pPr/w:ind@w:right"), 0);
  }

  /** Returns where the number starts. */
  public int getLeft() {
    return left;
  }

  /** Sets where the number starts. */
  public void setLeft(int left) {
    this.left = left;
  }

  /** Returns where the text starts. */
  public int getRight() {
    return right;
  }

  /** Sets where the text starts. */
  public void setRight(int right) {
    this.right = right;
  }

  /** Returns the hanging indent: how far the text starts after the number. */
  public int getHanging() {
    return right - left;
  }

  /** Returns the right indent of the level's paragraphs. */
  public int getTrailing() {
    return trailing;
  }
}
