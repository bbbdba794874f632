package com.tf.common.manager;

import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * A base for timers that fire once after a delay on the event thread.
 */
public class TimerBase extends Timer {

  /** Constructor
   * @param listener notified when the delay has passed
   * @param delay the delay in milliseconds
   */
  public TimerBase(ActionListener listener, int delay) {
    super(delay, listener);
    setRepeats(false);
  }
}
