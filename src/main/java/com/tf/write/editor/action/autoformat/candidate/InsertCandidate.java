package com.tf.write.editor.action.autoformat.candidate;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.editor.action.autoformat.DocumentRange;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.DocumentException;
import com.tf.write.model.XMLDocument;

/**
 * Candidate which inserts a string at a given range location.
 * 
 * This class inserts the replacement text at the range start offset
 * and then deletes the character following the first inserted one.
 */
public class InsertCandidate extends BaseCandidate {
  public InsertCandidate(XMLDocument document, DocumentRange range) {
    super(document, range);
  }

  @Override
  public void apply() {
    try {
      // Read before inserting, so the new text copies the formatting of the character it replaces.
      AttributeMap2 attributes = getDocument().getCharacterElement(getRange().getStart()).getAttributes();

      int start = getRange().getStart();
      // With a one-character replacement, the original character moves to start+1 and is the one
      // removed next.
      getDocument().insertString(start, getReplacement(), attributes);
      
      // now delete the replaced character
      getDocument().remove(start+1, 1);
    } catch (DocumentException de) {
      Logger.debug(DebugCategory.WRITE, de.getMessage(), de);
    }
  }
}
