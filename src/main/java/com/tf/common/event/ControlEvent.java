package com.tf.common.event;

import java.util.EventObject;

/**
 * Tells a listener that the value of a control, such as a spin control, has changed.
 */
public class ControlEvent extends EventObject {

  private final double value;

  /**
   * @param source the control whose value changed
   * @param value the control's new value
   */
  public ControlEvent(Object source, double value) {
    super(source);
    this.value = value;
  }

  /** Returns the control's value when the event was made. */
  public double getValue() {
    return value;
  }
}
