package com.tf.drawing;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the suite's shared drawing engine: the fill properties of a shape, keyed by
 * {@link FillKey}.
 */
public class FillFormat {

  private final Map<FillKey, Object> values = new EnumMap<>(FillKey.class);

  /**
   * Sets a fill property.
   */
  public void set(FillKey key, Object value) {
    values.put(key, value);
  }

  /**
   * Tells whether the property was set.
   */
  public boolean isSet(FillKey key) {
    return values.containsKey(key);
  }
}
