package com.tf.xcom.nspeller;

/**
 * Stand-in for the suite's shared speller: the document side of a spelling check, which hands
 * out the document's words one by one and applies the user's choices.
 */
public interface SpellWordIterator {

  /**
   * Returns the next word, or null at the end of the document.
   */
  String nextWord();

  /**
   * Starts again at the first word.
   */
  void reset();

  /**
   * Replaces the current word.
   */
  void replaceWord(String word);

  /**
   * Replaces every occurrence of the current word in the document.
   */
  void replaceAllMatches(String word);

  /**
   * Tells that the word was added to the user dictionary.
   */
  void onWordAdded(String word);

  /**
   * Selects the current word in the document and scrolls it into view.
   */
  void selectAndShow();

  /**
   * Ends the check.
   */
  void endSpellCheck();

  /**
   * The document text of the current word.
   */
  String getCurrentRangeText();
}
