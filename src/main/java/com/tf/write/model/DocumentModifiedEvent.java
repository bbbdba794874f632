package com.tf.write.model;

import java.util.EventObject;

/**
 * A change of the modified flag of a document.
 */
public class DocumentModifiedEvent extends EventObject {

  private final boolean oldValue;
  private final boolean newValue;

  /**
   * Creates the event.
   */
  public DocumentModifiedEvent(Object document, boolean oldValue, boolean newValue) {
    super(document);
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  /** Returns the flag before the change. */
  public boolean getOldValue() {
    return oldValue;
  }

  /** Returns the flag after the change: whether the document is now modified. */
  public boolean getNewValue() {
    return newValue;
  }
}
