package com.tf.write.editor.action.ruby;

/**
 * A ruby field of a document: its span, from the begin marker to just after the end marker, and
 * its texts and look.
 */
public class RubyFieldInfo {

  private final int start;
  private final int end;
  private final RubyTextEntry entry;

  /** Constructor */
  public RubyFieldInfo(int start, int end, RubyTextEntry entry) {
    this.start = start;
    this.end = end;
    this.entry = entry;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  /** Returns the base text, ruby text and look of the field. */
  public RubyTextEntry getEntry() {
    return entry;
  }
}
