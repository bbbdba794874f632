package com.tf.write.model;

/**
 * Attribute keys that are not WordprocessingML properties, and the lookup modes.
 */
public final class AttributeKey {

  /** Resolve through the styles and the enclosing elements. */
  public static final ResolveMode Option = new ResolveMode();
  /** The element's own value only. */
  public static final ResolveMode ItselfOrFinal = new ResolveMode();

  /** Document statistics, kept in the document properties as Integers. */
  public static final String PAGE_COUNT = "o:Pages";
  public static final String WORD_COUNT = "o:Words";
  public static final String CHAR_COUNT = "o:CharactersWithSpaces";
  public static final String CHAR_NO_SPACE_COUNT = "o:Characters";
  public static final String PARA_COUNT = "o:Paragraphs";
  public static final String LINE_COUNT = "o:Lines";

  private AttributeKey() {
  }
}
