package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The list indent rules that decreasing an indent rests on.
 */
class ListIndentTest {

  @Test
  void shiftingALevelKeepsItsHangingIndent() {
    IndentLevel level = new ListInfo(new StyleSheet().createList(0)).getLevel(0);
    assertEquals(360, level.getLeft());
    assertEquals(720, level.getRight());
    level.setLeft(level.getLeft() - 400);
    level.setRight(level.getRight() - 400);
    assertEquals(360, level.getHanging());
  }

  @Test
  void aCopiedMatchChangesAlone() {
    ListMatch match = new ListMatch(1, 2, "a.");
    match.setLevelIndent(2, 800);
    ListMatch copy = match.copy();
    copy.setLevel(1);
    copy.setIndex(1);
    copy.setLevelIndent(2, 0);
    assertEquals(2, match.getIndex());
    assertEquals(800, match.getIndent(2));
    assertEquals(0, copy.getLevels()[2]);
  }
}
