/*
 * Drives a KongWindow's close path with two recording listeners: a WINDOW_CLOSING event goes
 * straight to processWindowEvent, the event queue is drained, and then the window's displayability
 * and the listeners' counts show the outcome. The refusing listener is added first, so the first
 * request stops there; once it is removed, the second request reaches the agreeing one.
 */
package com.tf.common.kong;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * A close request closes the KongWindow only when no listener refuses.
 */
class KongWindowTest {

  /** Counts the events it hears and answers close requests with a fixed reply. */
  private static class Recorder implements KongWindowListener {
    /**
     * Returned from every kongWindowClosing call; false refuses the close.
     */
    final boolean reply;
    /**
     * Close requests that reached this listener, read to see whether a refusal stopped the asking.
     */
    int closing;
    int closed;

    Recorder(boolean reply) {
      this.reply = reply;
    }

    public void kongWindowOpened(KongWindow window) {
    }

    public boolean kongWindowClosing(KongWindow window) {
      closing++;
      return reply;
    }

    public void kongWindowClosed(KongWindow window) {
      closed++;
    }

    public void kongWindowActivated(KongWindow window) {
    }

    public void kongWindowDeactivated(KongWindow window) {
    }
  }

  @Test
  void closingIsVetoedByAnyListener() throws Exception {
    // Skipped rather than failed without a display, since a real window must be built.
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    KongWindow window = new KongWindow(new Kong());
    window.pack();
    Recorder refusing = new Recorder(false);
    Recorder agreeing = new Recorder(true);
    window.addKongWindowListener(refusing);
    window.addKongWindowListener(agreeing);

    // Handed to processWindowEvent directly instead of being posted; the empty invokeAndWait then
    // lets events queued before it run before the checks.
    window.processWindowEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    EventQueue.invokeAndWait(() -> { });
    assertTrue(window.isDisplayable(), "a refused close leaves the window open");
    assertEquals(0, agreeing.closing, "listeners after a refusal are not asked");
    assertEquals(0, agreeing.closed);

    // Only the agreeing listener is left, so this request goes through.
    window.removeKongWindowListener(refusing);
    window.processWindowEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    EventQueue.invokeAndWait(() -> { });
    assertFalse(window.isDisplayable(), "an agreed close disposes the window");
    assertEquals(1, agreeing.closed, "listeners hear that the window closed");
  }
}
