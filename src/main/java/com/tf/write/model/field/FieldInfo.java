package com.tf.write.model.field;

/**
 * What the insertion of a field fragment reports: whether the new field is to be computed, and
 * the range it was inserted at.
 */
public class FieldInfo {

  private boolean updateRequired;
  private int start;
  private int end;

  /** Marks the inserted field as one whose result is to be computed. */
  public void setUpdateRequired(boolean updateRequired) {
    this.updateRequired = updateRequired;
  }

  /** Returns whether the inserted field's result is to be computed. */
  public boolean isUpdateRequired() {
    return updateRequired;
  }

  /** Records the range the field was inserted at. */
  public void setRange(int start, int end) {
    this.start = start;
    this.end = end;
  }

  /** Returns the start of the inserted range. */
  public int getStart() {
    return start;
  }

  /** Returns the end of the inserted range. */
  public int getEnd() {
    return end;
  }
}
