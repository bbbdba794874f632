package com.tf.write.model.field;

/**
 * Builds the part of a field instruction after the field name.
 */
public interface SwitchProvider {

  /** Returns the arguments and switches, e.g. <code>"name" \* Upper</code>. */
  String buildSwitches();
}
