package com.tf.write.model;

import javax.swing.text.Position;

/**
 * A text range whose ends are positions, so it moves with the edits.
 */
public class PositionRange implements TextRange {

  /** The start and the end of the range. */
  public Position startPosition;
  public Position endPosition;

  @Override
  public int getStart() {
    return startPosition.getOffset();
  }

  @Override
  public int getEnd() {
    return endPosition.getOffset();
  }
}
