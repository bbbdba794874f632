/*
 * Applies character format 1 to each non-deleted run that overlaps the candidate range. It works
 * one run at a time from the range start and uses each run's end offset to step forward.
 */
package com.tf.write.editor.action.autoformat.candidate;

import com.tf.write.editor.action.autoformat.DocumentRange;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.ElementUtil;

/**
 * Clear Candidates apply a character format to their range.
 * 
 * Deleted areas are skipped.
 */
public class ClearCandidate extends BaseCandidate {

  public ClearCandidate(XMLDocument document, DocumentRange range) {
    super(document, range);
  }

  @Override
  public void apply() throws DocumentException {
    AttributeMap attributes = new AttributeMap();
    ElementUtil.setCharacterFormat(attributes, 1);

    for (int offset = getRange().getStart(); offset < getRange().getEnd();) {
      Element element = getDocument().getElement(offset, XML$Tag.RUN);
      AttributeMap2 elementAttributes = element.getAttributes();

      // Deleted runs keep their formatting; the offset jumps to the run end.
      if (ElementUtil.getDeletion(elementAttributes) != null) {
        // skip deleted areas
        offset = element.getStartOffset() + (element.getEndOffset() - element.getStartOffset());
        continue;
      }

      // The run that holds the range end is formatted only up to that end, and the loop stops
      // there. Example: range 5..20 over runs 0..8 and 8..25 formats 5..8, then 8..20.
      if (getRange().getEnd() <= element.getEndOffset()) {
        getDocument().setCharacterAttributes(offset, getRange().getEnd() - offset, attributes, false);
        break;
      } else {
        getDocument().setCharacterAttributes(offset, element.getEndOffset() - offset, attributes, false);
        offset = element.getStartOffset() + (element.getEndOffset() - element.getStartOffset());
      }
    }
  }
}
