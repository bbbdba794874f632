package com.tf.write.event;

import java.util.EventObject;

/**
 * A press, drag, release or double click on a divider; the source is the divider.
 */
public class DividerEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * @param source the divider
   */
  public DividerEvent(Object source) {
    super(source);
  }
}
