package com.tf.write.model;

import java.util.HashMap;
import java.util.Map;

/**
 * An element tag of the document tree, named after its WordprocessingML element.
 * Tags are unique per name and are compared with <code>==</code>.
 * The class is top level under the binary name the callers import; {@link XML#Tag} reaches its
 * constants as <code>XML.Tag.PARAGRAPH</code>.
 */
public final class XML$Tag {

  private static final Map<String, XML$Tag> TAGS = new HashMap<>();

  /** The document root; its children are the sections. */
  public static final XML$Tag DOCUMENT = new XML$Tag("w:wordDocument");
  /** A section. */
  public static final XML$Tag SECTION = new XML$Tag("wx:sect");
  /** A paragraph. */
  public static final XML$Tag PARAGRAPH = new XML$Tag("w:p");
  /** A run of characters with the same formatting; the text leaf. */
  public static final XML$Tag RUN = new XML$Tag("w:r");
  /** A table, a row and a cell. */
  public static final XML$Tag TABLE = new XML$Tag("w:tbl");
  public static final XML$Tag ROW = new XML$Tag("w:tr");
  public static final XML$Tag CELL = new XML$Tag("w:tc");
  /** Header and footer stories. */
  public static final XML$Tag HEADER = new XML$Tag("w:hdr");
  public static final XML$Tag FOOTER = new XML$Tag("w:ftr");
  /** Note stories. */
  public static final XML$Tag FOOTNOTE = new XML$Tag("w:footnote");
  public static final XML$Tag ENDNOTE = new XML$Tag("w:endnote");
  /** Bookmark starts and ends, comments and their ranges: one marker character each, or a story. */
  public static final XML$Tag ANNOTATION = new XML$Tag("aml:annotation");
  /** A hyperlink around runs. */
  public static final XML$Tag HYPERLINK = new XML$Tag("w:hlink");
  /**
   * Pictures: the model keeps them as runs of one U+FFFC character whose "#xml" attribute holds
   * the w:pict markup, so no element has this tag.
   */
  public static final XML$Tag PICTURE = new XML$Tag("w:pict");
  /** Raw WordprocessingML containers around runs. */
  public static final XML$Tag fldSimple = new XML$Tag("w:fldSimple");
  public static final XML$Tag smartTag = new XML$Tag("w:smartTag");
  public static final XML$Tag customXml = new XML$Tag("w:customXml");
  public static final XML$Tag sdt = new XML$Tag("w:sdt");
  /** Tracked insertions and deletions around runs (aml:annotation Word.Insertion/Deletion in files). */
  public static final XML$Tag ins = new XML$Tag("w:ins");
  public static final XML$Tag del = new XML$Tag("w:del");
  /** Other raw containers the callers look for. */
  public static final XML$Tag moveTo = new XML$Tag("w:moveTo");
  public static final XML$Tag group = new XML$Tag("w:group");
  public static final XML$Tag block = new XML$Tag("w:block");
  public static final XML$Tag boundedBlock = new XML$Tag("w:boundedBlock");

  /** A style's name and its id, as keys a {@link Style} answers. */
  public static final XML$Tag X = new XML$Tag("w:name");
  public static final XML$Tag W = new XML$Tag("w:styleId");

  private final String name;

  private XML$Tag(String name) {
    this.name = name;
    TAGS.put(name, this);
  }

  /**
   * Returns the tag of a qualified element name, or null.
   */
  public static XML$Tag forName(String name) {
    return TAGS.get(name);
  }

  /**
   * Returns the qualified element name, e.g. "w:p".
   */
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
