package com.tf.write.editor.action.word;

/**
 * The kind of a {@link Marker}: a word boundary, a character of a word, or a character that is
 * neither.
 */
public enum MarkerType {
  BREAKER, VALID_CHAR, IGNORED_CHAR
}
