package com.tf.common.event;

/**
 * Listens to the value changes of a control, e.g. the steps and committed edits of a
 * {@link com.tf.common.control.TFSpinControl}.
 */
public interface EventListener extends java.util.EventListener {

  /** Called after the control's value has changed. */
  void valueChanged(ControlEvent e);
}
