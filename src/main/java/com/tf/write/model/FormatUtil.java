package com.tf.write.model;

import com.tf.write.model.util.WordFinder;
import com.tf.write.model.util.WordRange;

/**
 * The range a format applies to when nothing is selected: the word at the caret.
 */
public final class FormatUtil {

  private FormatUtil() {
  }

  /** Returns the start of the word at an offset, or the offset itself outside words. */
  public static int getRangeStart(EditContext ec, int offset) throws DocumentException {
    WordRange w = WordFinder.findWord(offset, ec.getDocument());
    return w != null && w.getStart() <= offset ? w.getStart() : offset;
  }

  /** Returns the end of the word at an offset, or the offset itself outside words. */
  public static int getRangeEnd(EditContext ec, int offset) throws DocumentException {
    WordRange w = WordFinder.findWord(offset, ec.getDocument());
    return w != null && w.getStart() <= offset ? w.getStart() + w.getLength() : offset;
  }
}
