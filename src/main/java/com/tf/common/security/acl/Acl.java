package com.tf.common.security.acl;

import java.util.Properties;

/**
 * An administrator's access list for one part of the program: a state for each feature key,
 * such as "tools/options/save". States: 1 allowed, 2 hidden, 4 shown but locked.
 */
public class Acl {

  /** The state of a feature the list does not name. */
  public static final int ALLOWED = 1;

  private final Properties states;

  /**
   * @param states feature keys mapped to their state numbers
   */
  public Acl(Properties states) {
    this.states = states;
  }

  /** Returns the state of the feature, ALLOWED when the list does not name it. */
  public int getState(String key) {
    String value = states.getProperty(key);
    return value == null ? ALLOWED : Integer.parseInt(value.trim());
  }
}
