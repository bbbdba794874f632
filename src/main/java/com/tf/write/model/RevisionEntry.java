package com.tf.write.model;

/**
 * A revision as an entry of the revision manager's lists.
 */
public final class RevisionEntry {

  private final RevisionItem item;

  RevisionEntry(RevisionItem item) {
    this.item = item;
  }

  /** Returns the revision. */
  public RevisionItem getItem() {
    return item;
  }
}
