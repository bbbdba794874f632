package com.tf.write.model;

/**
 * The text columns of a section as the ruler shows them: their widths, where the first starts
 * and whether their widths differ.
 */
public class GridInfo {

  private final int[] ranges;
  private final int offset;

  /** Reads the columns of a section's attributes. */
  public GridInfo(AttributeMap2 section) {
    PageLayout page = new PageLayout(section);
    int[] w = ElementUtil.getColumnWidths(section, AttributeKey.Option, AttributeValue.True);
    ranges = w != null ? w : new int[] {page.getWidth() - page.getMargins().left - page.getMargins().right};
    offset = page.getMargins().left;
  }

  /** Returns the widths of the columns in twips. */
  public int[] getRanges() {
    return ranges;
  }

  /** Returns where the first column starts, in twips from the page edge. */
  public int getOffset() {
    return offset;
  }

  /** Returns whether the columns have different widths. */
  public boolean hasMixedRanges() {
    for (int w : ranges) {
      if (w != ranges[0]) {
        return true;
      }
    }
    return false;
  }
}
