package com.tf.write.editor.action.autoformat.candidate;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.editor.action.autoformat.DocumentRange;
import com.tf.write.editor.action.autoformat.Range;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.AttributeMap2;

import java.util.Iterator;
import java.util.Vector;

/**
 * The base class for a textual candidate. It provides the apply mechanism as well as
 * the range management.
 */
public class BaseCandidate implements TextCandidate {
  private XMLDocument document = null;
  private DocumentRange range = null;
  /**
   * Inserted by apply, which needs it to be non-null.
   */
  private String replacement; 
  /**
   * When set, getEffectiveRange reports it instead of range. apply still edits range.
   */
  private DocumentRange overrideRange = null;
  private int count = 0;
  
  public BaseCandidate(XMLDocument document, DocumentRange range) {
    this.document = document;
    this.range = range;
  }

  protected XMLDocument getDocument() {
    return this.document;
  }
  
  public Range getRange() {
    return this.range;
  }
  
  public void setOverrideRange(DocumentRange range) {
    this.overrideRange = range;
  }
  
  public Range getEffectiveRange() {
    if (overrideRange != null) {
      return overrideRange;
    } else {
      return getRange();
    }
  }
  
  public void setReplacement(String s) {
    this.replacement = s;
  }
  
  public void apply() throws DocumentException {
    int deleteRemaining;
    int start = range.getStart();
    deleteRemaining = range.getLength();

    Vector ranges = new Vector();
    try {
      AttributeMap2 attributes = null;
      
      // Walk the Dc runs from the range start and collect the pieces to delete. Deleted runs are
      // passed over.
      while (start < range.getEnd()) {
        Element dcElement = getDocument().getElement(start, XML$Tag.RUN);
        
        if (ElementUtil.getDeletion(dcElement.getAttributes()) != null) {
          // don't do anything in deleted areas
          start = dcElement.getStartOffset() + (dcElement.getEndOffset() - dcElement.getStartOffset());
          continue;
        }
        
        if ((dcElement.getEndOffset() - dcElement.getStartOffset()) >= deleteRemaining) {
          // if this element is enough to fulfill the replacement, set the delete length to the range end
          ranges.add(new DocumentRange(document.createPosition(start), document.createPosition(start + deleteRemaining)));
        } else { // otherwise take the complete element
          ranges.add(new DocumentRange(document.createPosition(dcElement.getStartOffset()), document.createPosition(dcElement.getEndOffset())));
          deleteRemaining -= (dcElement.getEndOffset() - dcElement.getStartOffset());
        }
        
        // The replacement takes the attributes of the last non-deleted run visited.
        attributes = dcElement.getAttributes();
        start = dcElement.getEndOffset();
      }
    
      // insert the replacement at the end of the last range
      int pos = ((DocumentRange)ranges.lastElement()).getEnd(); 
      document.insertString(pos, replacement,  attributes);
      
      // clean up existing ranges
      for (Iterator it = ranges.iterator(); it.hasNext();) {
        DocumentRange r = (DocumentRange)it.next();
        if (r == ranges.lastElement()) {
          // make sure not to delete the inserted replacement
          document.remove(r.getStart(), r.getLength() - replacement.length());  
        } else {
          document.remove(r.getStart(), r.getLength());
        }
      }
    } catch (DocumentException de) {
      // Failures are only logged. Edits already made stay in the document.
      Logger.debug(DebugCategory.WRITE, de.getMessage(), de);
    }
  }
  
  public String getReplacement() {
    return replacement;
  }
  
  public int getCount() {
    return count;
  }
  
  public void setCount(int count) {
    this.count = count;
  }
}
