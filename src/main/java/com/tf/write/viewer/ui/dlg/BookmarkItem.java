package com.tf.write.viewer.ui.dlg;

/**
 * A bookmark of a document: its name and the range it marks. Lists show the name.
 */
public class BookmarkItem {

  private final String name;
  private final int start;
  private final int end;

  /**
   * Constructor
   * @param name the bookmark name
   * @param start the offset after its start marker
   * @param end the offset of its end marker
   */
  public BookmarkItem(String name, int start, int end) {
    this.name = name;
    this.start = start;
    this.end = end;
  }

  public String getName() {
    return name;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  @Override
  public String toString() {
    return name;
  }
}
