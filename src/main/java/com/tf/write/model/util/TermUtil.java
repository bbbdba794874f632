package com.tf.write.model.util;

import com.tf.write.model.AttributeMap;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;

/**
 * Tests on the runs (terms) of a document.
 */
public final class TermUtil {

  private TermUtil() {
  }

  /**
   * Returns whether the spell check leaves a run out: its text is hidden (w:vanish) or marked
   * not to be proofed (w:noProof).
   */
  public static boolean isIgnored(Element term) {
    AttributeMap a = term.getAttributes();
    return a.getBoolean(ElementUtil.HIDDEN, false) || a.getBoolean("w:noProof", false);
  }
}
