package com.tf.write.model.field;

/**
 * A switch of a field instruction, such as \h or \d "-", with its argument if it has one.
 */
public class FieldSwitch {

  final char name;
  final Field argument;

  /** Creates a switch with its letter (or *, #, @) and its argument, or null. */
  public FieldSwitch(char name, Field argument) {
    this.name = name;
    this.argument = argument;
  }

  /** Returns the argument, or null. */
  public Field getArgument() {
    return argument;
  }
}
