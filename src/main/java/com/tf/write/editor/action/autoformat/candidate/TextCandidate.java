package com.tf.write.editor.action.autoformat.candidate;

import com.tf.write.editor.action.autoformat.Range;

/**
 * A textual candidate with an optional override range and a counter.
 */
public interface TextCandidate extends Candidate {
  /**
   * Returns the effective range. Might be different to the change range
   * when an override range is set.
   */
  public Range getEffectiveRange();
  
  /**
   * A counter stored for callers.
   */
  public int getCount();
  
  public void setCount(int count);
}
