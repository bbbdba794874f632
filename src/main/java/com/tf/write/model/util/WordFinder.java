package com.tf.write.model.util;

import com.tf.write.model.DocumentException;
import com.tf.write.model.XMLDocument;
import java.text.BreakIterator;

/**
 * Finds words in a document by the word boundaries of the default locale.
 */
public final class WordFinder {

  private WordFinder() {
  }

  /**
   * Returns the first word that ends after an offset, or null when there is none.
   */
  public static WordRange findWord(int offset, XMLDocument doc) {
    String text;
    try {
      // The marks of comments and bookmarks are no part of a word.
      text = doc.getText(0, doc.getLength()).replace(XMLDocument.MARKER_CHARS[0], ' ');
    } catch (DocumentException e) {
      return null;
    }
    BreakIterator words = BreakIterator.getWordInstance();
    words.setText(text);
    int start = offset <= 0 ? 0 : words.preceding(Math.min(offset, text.length()));
    for (int end = words.following(Math.max(0, start)); end != BreakIterator.DONE; start = end, end = words.next()) {
      if (end > offset && Character.isLetterOrDigit(text.codePointAt(start))) {
        return new WordRange(start, text.substring(start, end));
      }
    }
    return null;
  }
}
