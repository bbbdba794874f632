package com.tf.write.model;

/**
 * Attribute keys of annotations (bookmarks, comments, revisions): their WordprocessingML
 * attribute names.
 */
public final class StyleProperty {

  /** The annotation type, e.g. "Word.Bookmark.Start". */
  public static final String TYPE = "w:type";
  /** The id that pairs a start and an end. */
  public static final String ID = "aml:id";
  /** The bookmark name. */
  public static final String NAME = "w:name";

  private StyleProperty() {
  }
}
