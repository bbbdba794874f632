package com.tf.write.model.field;

/**
 * A format switch: \* (general format), \# (numeric picture) or \@ (date picture).
 */
public class FieldFormat extends FieldSwitch {

  /** Creates a format switch with its kind and its argument. */
  public FieldFormat(char name, Field argument) {
    super(name, argument);
  }
}
