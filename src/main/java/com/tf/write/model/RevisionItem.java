package com.tf.write.model;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;

/**
 * One revision of a document: a w:ins or w:del element, a run or paragraph whose formatting
 * change is kept under w:rPrChange / w:pPrChange, or a comment (aml:annotation typed Word.Comment)
 * or one of its range markers.
 */
public final class RevisionItem {

  /** The kind of the revision. */
  public final RevisionType type;
  /** The element that carries the revision. */
  public final Element revision;

  RevisionItem(RevisionType type, Element revision) {
    this.type = type;
    this.revision = revision;
  }

  /** Returns the key prefix of a formatting change of an element: w:rPrChange or w:pPrChange. */
  static String changeKey(Element e) {
    return e.getTag() == XML$Tag.PARAGRAPH ? "w:pPrChange" : "w:rPrChange";
  }

  /** Returns the reviewer. */
  String author() {
    Object a = revision.attributes.map.get(type == RevisionType.Formatting ? changeKey(revision) + "@w:author" : "aml:author");
    return a == null ? "" : a.toString();
  }

  /** Returns the aml:id of a comment or of one of its markers. */
  Object id() {
    return revision.attributes.map.get("aml:id");
  }

  /** Returns the range of the element. */
  TextRange range() {
    PositionRange r = new PositionRange();
    try {
      r.startPosition = revision.document.createPosition(revision.start);
      r.endPosition = revision.document.createPosition(revision.end);
    } catch (DocumentException e) {
      throw new IllegalStateException(e);
    }
    return r;
  }

  /**
   * Turns a revision date (ISO 8601 in UTC, as in aml:createdate) into a short date and time of
   * the local zone; returns the text unchanged when it is no such date.
   */
  public static String convertDate(String date) {
    try {
      return DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).withZone(ZoneId.systemDefault()).format(Instant.parse(date));
    } catch (DateTimeParseException e) {
      return date;
    }
  }
}
