package com.tf.write.editor.action.autoformat.candidate;

import com.tf.write.editor.action.autoformat.Range;
import com.tf.write.model.DocumentException;

/**
 * Candidates represent recognized entities in an XML document.
 */
public interface Candidate {
  /**
   * Applies the recognized entity to the document. 
   */
  public void apply() throws DocumentException;
  
  /**
   * The document span the entity was recognized in.
   */
  public Range getRange();
}
