/*
 * Builds a read-only character snapshot of a document range that leaves out content not meant to
 * be read as plain text. fromRange walks the range run by run and skips move areas, hidden runs
 * and field-marker runs of type 1; it also skips deleted runs unless inclDeleted is set. It
 * records each kept run clipped to the range, then joins their text into one String, and the
 * instance methods forward to that String. Once anything is skipped, offsets in the result no
 * longer match document offsets.
 */
package com.tf.write.editor.action.autoformat;

import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldMarker;
import com.tf.write.model.AttributeMap2;

import java.util.Iterator;
import java.util.Vector;

/**
 * CharSequence adapter for the xml document
 */
public class XMLDocCharSequence implements CharSequence {
  /**
   * Holds the joined String built by fromRange; charAt, length and subSequence all read from it.
   */
  private CharSequence delegate = null;
  
  /**
   * Private, so fromRange is the only way to get an instance.
   */
  private XMLDocCharSequence(CharSequence delegate) {
    this.delegate = delegate;
  }

  public char charAt(int index) {
    return delegate.charAt(index);
  }

  public int length() {
    return delegate.length();
  }

  public CharSequence subSequence(int start, int end) {
    return delegate.subSequence(start, end);
  }
  
  /**
   * Creates a {@link CharSequence} by <code>range</code> on <code>document</code>
   */
  public static XMLDocCharSequence fromRange(XMLDocument document, Range range,
                                             boolean inclDeleted, boolean inclMoved)
      throws DocumentException {
    Vector ranges = new Vector();
    int offsetStart = 0;
    int offsetEnd = 0;
    Element lastDcElement = null;

    // collect ranges outside of skipped areas
    for (offsetStart = range.getStart(); offsetStart < range.getEnd();) {
      // Without inclMoved, move areas are skipped.
      Element moveElement = document.getMoveStartElement(offsetStart);
      // A move end element is looked up only when no move starts at this offset; finding either
      // one places the offset inside a move area.
      if (moveElement == null)
        moveElement = document.getMoveEndElement(offsetStart, range.getStart(), range.getEnd());
      // skip move areas
      if (!inclMoved && moveElement != null) {
        // skip move area
        offsetStart = moveElement.getEndOffset();
        continue;
      }

      Element dcElement = document.getElement(offsetStart, XML$Tag.RUN);
      // skip hidden, field start and deleted areas
      AttributeMap2 attributes = dcElement.getAttributes();
      FieldMarker fm = ElementUtil.getFieldMarker(attributes);
      // Hidden runs and field separators (marker type 1) are dropped; deleted runs too without
      // inclDeleted.
      if (attributes.isAttributeSet(ElementUtil.HIDDEN, true)
          || (fm != null && fm.getType() == 1) 
          || (!inclDeleted && ElementUtil.getDeletion(attributes) != null)) {
        offsetStart = dcElement.getEndOffset();
        continue;
      }
      // Clips the run to the requested range, since the first run may begin before the range start
      // and the last may end after the range end. Example: range 10..30 with a hidden run 10..15
      // and a plain run 15..40 records IndexRange(15, 15) and yields 15 characters.
      offsetStart = (dcElement.getStartOffset() > range.getStart()) ? dcElement.getStartOffset() : range.getStart();
      offsetEnd = (dcElement.getEndOffset() < range.getEnd()) ? dcElement.getEndOffset() : range.getEnd();
      ranges.add(new IndexRange(offsetStart, offsetEnd - offsetStart));
      // Jumps to the run end, so each kept run adds one range and the loop moves forward one whole
      // run at a time.
      offsetStart = dcElement.getEndOffset();
    }
    // Text is read only after all ranges are gathered, and is joined in document order.
    Iterator iterator = ranges.iterator();
    StringBuffer buffer = new StringBuffer();
    while (iterator.hasNext()) {
      Range r = (Range) iterator.next();
      buffer.append(document.getText(r.getStart(), r.getLength()));
    }

    return new XMLDocCharSequence(buffer.toString());
  }
}
