package com.tf.common.kong;

import java.util.EventListener;

/**
 * Hears the events of a {@link KongWindow}.
 */
public interface KongWindowListener extends EventListener {

  /** The window was shown for the first time. */
  void kongWindowOpened(KongWindow window);

  /**
   * The user asked to close the window.
   * @return false to keep the window open
   */
  boolean kongWindowClosing(KongWindow window);

  /** The window was closed. */
  void kongWindowClosed(KongWindow window);

  /** The window became the active window. */
  void kongWindowActivated(KongWindow window);

  /** The window stopped being the active window. */
  void kongWindowDeactivated(KongWindow window);
}
