package com.tf.write.model;

/**
 * The story an offset belongs to: the main text or one of the side stories.
 */
public enum StoryType {
  MAIN_DOCUMENT, HEADER, FIRST_PAGE_HEADER, EVEN_PAGE_HEADER, FOOTER, FOOTNOTE, ENDNOTE, COMMENT,
  TEXT_BOX, FIELD, TOC, EXCLUDED, PAGE, NONE;

  /**
   * Returns whether this is a header or footer story.
   */
  public boolean isHeaderOrFooter() {
    return isHeader() || this == FOOTER;
  }

  /**
   * Returns whether this is a header story of any kind.
   */
  public boolean isHeader() {
    return this == HEADER || this == FIRST_PAGE_HEADER || this == EVEN_PAGE_HEADER;
  }
}
