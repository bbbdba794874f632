package com.tf.write.model;

/**
 * How far an attribute lookup goes: the constants are {@link AttributeKey#Option} (the own
 * value, else the value of the styles and of the enclosing elements) and
 * {@link AttributeKey#ItselfOrFinal} (the own value only).
 */
public final class ResolveMode {

  ResolveMode() {
  }
}
