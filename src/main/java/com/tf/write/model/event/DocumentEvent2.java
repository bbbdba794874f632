package com.tf.write.model.event;

import java.util.EventObject;

/**
 * A change of a document: text inserted or removed, or attributes changed over a range.
 */
public class DocumentEvent2 extends EventObject {

  private final int offset;
  private final int length;

  /**
   * Creates the event for a range of the source document.
   */
  public DocumentEvent2(Object document, int offset, int length) {
    super(document);
    this.offset = offset;
    this.length = length;
  }

  /** Returns the start of the changed range. */
  public int getOffset() {
    return offset;
  }

  /** Returns the length of the changed range. */
  public int getLength() {
    return length;
  }
}
