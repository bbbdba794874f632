package com.tf.write;

/**
 * Fixed options of the editor.
 */
public final class WriteOptions {

  /** Whether the spell checker marks the words it finds misspelled in the document. */
  public static final boolean SPELL_MARKING = true;

  private WriteOptions() {
  }
}
