package com.tf.write.model.event;

import java.util.EventObject;

/**
 * A change of a document: text inserted or removed, or attributes changed over a range.
 */
public class DocumentEvent2 extends EventObject {

  private final int offset;
  private final int length;
  private final boolean undoRedo;

  /**
   * Creates the event for a range of the source document.
   */
  public DocumentEvent2(Object document, int offset, int length) {
    this(document, offset, length, false);
  }

  /**
   * Creates the event for a range of the source document, told as changed by an undo or redo
   * when undoRedo is set.
   */
  public DocumentEvent2(Object document, int offset, int length, boolean undoRedo) {
    super(document);
    this.offset = offset;
    this.length = length;
    this.undoRedo = undoRedo;
  }

  /** Returns the start of the changed range. */
  public int getOffset() {
    return offset;
  }

  /** Returns the length of the changed range. */
  public int getLength() {
    return length;
  }

  /** Returns whether an undo or redo removed or brought back the range. */
  public boolean isUndoRedo() {
    return undoRedo;
  }
}
