package com.tf.common.kong;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

/**
 * The frame that holds one {@link Kong} as its content. It passes its window events on to
 * {@link KongWindowListener}s; a close request closes the frame only if every listener agrees.
 */
public class KongWindow extends JFrame {

  private final Kong kong;

  private final List<KongWindowListener> listeners = new CopyOnWriteArrayList<>();

  /** Constructor
   * @param kong the component the frame holds
   */
  public KongWindow(Kong kong) {
    this.kong = kong;
    kong.kongWindow = this;
    setContentPane(kong);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }

  public void addKongWindowListener(KongWindowListener listener) {
    listeners.add(listener);
  }

  public void removeKongWindowListener(KongWindowListener listener) {
    listeners.remove(listener);
  }

  /**
   * Returns the window that dialogs of the Kong should belong to: its full screen window while
   * it has one, this frame otherwise.
   */
  public Window getDialogOwner() {
    Window full = kong.getFullWindow();
    return (full != null) ? full : this;
  }

  /**
   * Sizes the frame. The first time, the Kong's floatable components are put in place first,
   * since the Kong's user interface exists by then.
   */
  @Override
  public void pack() {
    if (!kong.floatablesReady)
      kong.initFloatableComponentContainer();
    super.pack();
  }

  /**
   * Passes the event on. A close request asks the listeners in turn and stops at the first
   * that refuses; the frame is disposed only when none refused. Once closed, the Kong is
   * disposed.
   */
  @Override
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    switch (e.getID()) {
    case WindowEvent.WINDOW_OPENED:
      for (KongWindowListener l : listeners)
        l.kongWindowOpened(this);
      kong.getDefaultFocusOwner().requestFocusInWindow();
      break;
    case WindowEvent.WINDOW_CLOSING:
      for (KongWindowListener l : listeners) {
        if (!l.kongWindowClosing(this))
          return;
      }
      dispose();
      break;
    case WindowEvent.WINDOW_CLOSED:
      for (KongWindowListener l : listeners)
        l.kongWindowClosed(this);
      kong.dispose();
      break;
    case WindowEvent.WINDOW_ACTIVATED:
      for (KongWindowListener l : listeners)
        l.kongWindowActivated(this);
      break;
    case WindowEvent.WINDOW_DEACTIVATED:
      for (KongWindowListener l : listeners)
        l.kongWindowDeactivated(this);
      break;
    default:
      break;
    }
  }
}
