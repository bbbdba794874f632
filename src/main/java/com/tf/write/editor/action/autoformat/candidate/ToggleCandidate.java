package com.tf.write.editor.action.autoformat.candidate;

import com.tf.write.editor.action.autoformat.DocumentRange;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldMarker;
import com.tf.write.model.AttributeMap2;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;

/**
 * This candidate applies a bold or an italic attribute.
 * 
 * It skips hidden content, field starts and deleted content.
 */
public class ToggleCandidate extends BaseCandidate {
  /**
   * True sets bold, false sets italic.
   */
  private boolean enable;
  /**
   * True limits the change to text inside move markers and stops at the first offset without one.
   * False skips move areas.
   */
  private boolean stopAtEnd;
  
  public ToggleCandidate(XMLDocument document, DocumentRange range,
                         boolean enable, boolean stopAtEnd) {
    super(document, range);
    this.enable = enable;
    this.stopAtEnd = stopAtEnd;
  }

  @Override
  public void apply() throws DocumentException {
    AttributeMap prAttributes = new AttributeMap();
    if (enable) {
      ElementUtil.setBold(prAttributes, true);
    } else {
      ElementUtil.setItalic(prAttributes, true);
    }

    int offset;
    boolean carretsRemoved = false;
    // The bound is inclusive, so the run holding the range end is visited too.
    for (offset = getRange().getStart(); offset <= getRange().getEnd();) {
      Element element = getDocument().getElement(offset, XML$Tag.RUN);
      AttributeMap2 attributes = element.getAttributes();
      int start = element.getStartOffset();

      Element startMarker = getDocument().getMoveStartElement(offset);
      Element endMarker = getDocument().getMoveEndElement(offset, getRange().getStart(), getRange().getEnd());
      
      if (stopAtEnd && (startMarker == null) && (endMarker == null)) {
        break;
      }
      
      if ((!stopAtEnd) && ((startMarker != null) || (endMarker != null))) {
        // there are markers, skip over them
        offset = element.getStartOffset() + (element.getEndOffset() - element.getStartOffset());
        continue;
      }
      
      // check if element is appropriate for change
      FieldMarker fm = ElementUtil.getFieldMarker(attributes);
      if (((attributes.isAttributeSet(ElementUtil.HIDDEN, true))
          || (fm != null && fm.getType() == 1) 
          || ElementUtil.getDeletion(attributes) != null)) {
        // element is hidden, a field start or deleted => skip
        offset = element.getStartOffset() + (element.getEndOffset() - element.getStartOffset());
        continue;
      }

      // The first and last characters are removed only if some run qualifies, and before the first
      // attribute change.
      if (!carretsRemoved) {
        // remove the first and the last character of the range once
        if (start < getRange().getStart()) {
          start = getRange().getStart();
        }
        carretsRemoved = true;

        try {
          getDocument().remove(start, 1);
          getDocument().remove(getRange().getEnd() - 1, 1);
        } catch (DocumentException de) {
          Logger.debug(DebugCategory.WRITE, de.getMessage(), de);
        }
      }

      // The last run is cut at the range end and ends the loop.
      if (getRange().getEnd() <= element.getEndOffset()) {
        getDocument().setCharacterAttributes(start, getRange().getEnd() - start, prAttributes, false);
        break;
      } else {
        getDocument().setCharacterAttributes(start, element.getEndOffset() - start, prAttributes, false);
        offset = element.getStartOffset() + (element.getEndOffset() - element.getStartOffset());
      }
    }
  }
}
