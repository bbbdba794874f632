package com.tf.write.editor.ui.control;

import javax.swing.JButton;

/**
 * The button in the corner of the rulers that chooses the alignment of the tab stops a click on
 * the ruler sets: left, center, right, decimal or bar (the TabStop alignments 0 to 4). Each
 * click moves to the next.
 */
public class TabButton extends JButton {

  private static final String[] LABELS = {"L", "C", "R", "D", "|"};

  /** -1 until the first rotation. */
  private int tabType = -1;

  /** Constructor */
  public TabButton() {
    setFocusable(false);
    setMargin(new java.awt.Insets(0, 0, 0, 0));
  }

  /** Moves to the next alignment, after bar back to left. */
  public void rotateTabType() {
    tabType = (tabType + 1) % LABELS.length;
    setText(LABELS[tabType]);
  }

  /** Returns the alignment, 0 left to 4 bar. */
  public int getTabType() {
    return tabType;
  }
}
