package com.tf.write.editor.action.autoformat.candidate;

import com.tf.write.editor.action.autoformat.DocumentRange;
import com.tf.write.editor.action.autoformat.FieldGenerator;
import com.tf.write.editor.action.autoformat.Range;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.ElementUtil;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;

import java.util.Iterator;
import java.util.Vector;

/**
 * This candidate wraps a URL text into a hyperlink.
 */
public class UrlCandidate extends BaseCandidate {
  /**
   * Count of URL characters; set by trimTrailing during apply and read right after.
   */
  private int textLength;

  public UrlCandidate(XMLDocument document, DocumentRange range) {
    super(document, range);
  }

  @Override
  public void apply() {
    try {
      Vector ranges = new Vector();
      int offset = getRange().getStart();
      // Characters still to cover; the loop ends once the kept pieces add up to the range length
      // or the offset reaches the range end.
      int urlLength = getRange().getLength();

      // collect document ranges by skipping marked areas
      with: 
      for (int rangeStart, rangeEnd; urlLength > 0 && offset < getRange().getEnd();) {
        Element element = getDocument().getElement(offset, XML$Tag.RUN);

        // skip delete marks
        if (ElementUtil.getDeletion(element.getAttributes()) != null) {
          offset = element.getEndOffset();
          continue with;
        }

        // Clips each run to the range, so the first and last pieces may be partial.
        rangeStart = element.getStartOffset() < getRange().getStart() ? getRange()
            .getStart() : element.getStartOffset();
        rangeEnd = element.getEndOffset() > getRange().getEnd() ? getRange().getEnd()
            : element.getEndOffset();

        // add vectorized range
        ranges.add(new DocumentRange(getDocument().createPosition(rangeStart),
            getDocument().createPosition(rangeEnd)));

        offset = element.getEndOffset();
        urlLength -= (rangeEnd - rangeStart);
      }

      StringBuffer urlString = new StringBuffer();
      for (Iterator it = ranges.iterator(); it.hasNext();) {
        Range range = (Range) it.next();
        urlString.append(getDocument().getText(range.getStart(),
            range.getEnd() - range.getStart()));
      }

      trimTrailing(urlString.toString(), textLength);

      // collect url range by skipping areas after the character count
      Vector urlRanges = new Vector();
      int usedLength = 0;
      for (Iterator it = ranges.iterator(); it.hasNext();) {
        DocumentRange range = (DocumentRange) it.next();
        int length = range.getEnd() - range.getStart();

        // Example: pieces of length 5 and 10 with textLength 9; the first piece is taken whole,
        // making usedLength 5, and the second is cut at its start+4.
        if ((length) >= textLength) {
          // this range can carry the full text content
          addRange(urlRanges, range, range.getStart() + textLength - usedLength);
          break;
        } else {
          if (usedLength + length >= textLength) {
            // this range can carry the rest of the text content
            addRange(urlRanges, range, range.getStart() + textLength
                - usedLength);
            break;
          } else {
            // use the whole range
            addRange(urlRanges, range, range.getEnd());
            usedLength += length;
          }
        }
      }
      Iterator it;
      StringBuffer tempUrl = new StringBuffer();
      for (it = urlRanges.iterator(); it.hasNext();) {
        Range range = (Range) it.next();
        tempUrl.append(getDocument().getText(range.getStart(),
            range.getEnd() - range.getStart()));
      }

      // Each merged range gets its own hyperlink, and all of them point to the full URL text;
      // deleted text between ranges stays outside the links.
      for (it = urlRanges.iterator(); it.hasNext();) {
        if (tempUrl.toString().toLowerCase().startsWith("www.")) {
          FieldGenerator.wrapRangeWithHyperlink(getDocument(),
              (Range) it.next(), "http://" + tempUrl.toString());
        } else {
          FieldGenerator.wrapRangeWithHyperlink(getDocument(),
              (Range) it.next(), tempUrl.toString());
        }
      }
    } catch (DocumentException de) {
      Logger.debug(DebugCategory.WRITE, de.getMessage(), de);
    }
  }

  /**
   * Appends a range from the piece start to end, or extends the last stored range when this piece
   * starts exactly where that one ended; for example, 10..14 followed by 14..20 becomes 10..20.
   */
  private void addRange(Vector ranges, DocumentRange range, int end) {
    try {
      // merge consecutive ranges
      if (ranges.size() > 0) {
        DocumentRange r = (DocumentRange) ranges.lastElement();
        if (range.getStart() == r.getEnd()) {
          DocumentRange mdr = new DocumentRange(getDocument().createPosition(
              r.getStart()), getDocument().createPosition(end));
          ranges.remove(ranges.lastElement());
          ranges.add(mdr);
          return;
        }
      }
      ranges.add(new DocumentRange(getDocument().createPosition(range.getStart()),
          getDocument().createPosition(end)));
    } catch (DocumentException de) {
      Logger.debug(DebugCategory.WRITE, de.getMessage(), de);
    }
  }

  /**
   * Determines appropriate text length by eliminating 'mostly non URL characters'.
   * 
   * @param candidate
   *          the current (sub)string
   * @param length
   *          the length of the previous (sub)string
   */
  private void trimTrailing(String candidate, int length) {
    // Recursively strips one trailing character from the listed punctuation set per call until the
    // string ends in another character, then records the remaining length; an empty string records
    // 0.
    if (candidate.endsWith("(") || candidate.endsWith(")") || candidate.endsWith("+") || candidate.endsWith("=")
        || candidate.endsWith("?") || candidate.endsWith("!") || candidate.endsWith(">") || 
        candidate.endsWith("{") || candidate.endsWith("}") || candidate.endsWith("[") || 
        candidate.endsWith("]") || candidate.endsWith(",") || candidate.endsWith(".")) {
      trimTrailing(candidate.substring(0, candidate.length() - 1), candidate.length());
    } else {
      this.textLength = candidate.length();
      return;
    }
  }
}
