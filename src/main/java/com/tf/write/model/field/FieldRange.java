package com.tf.write.model.field;

/**
 * The offsets of a field's markers in the document: its begin, its separator (-1 when it has
 * none) and its end marker.
 */
public class FieldRange {

  public int start;
  public int separator;
  public int end;

  /** Creates a range from the offsets of the markers. */
  public FieldRange(int start, int separator, int end) {
    this.start = start;
    this.separator = separator;
    this.end = end;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FieldRange && ((FieldRange) o).start == start && ((FieldRange) o).separator == separator
        && ((FieldRange) o).end == end;
  }

  @Override
  public int hashCode() {
    return start * 31 + end;
  }
}
