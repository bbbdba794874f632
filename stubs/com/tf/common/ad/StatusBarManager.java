/*
 * Stand-in for the ad/promotion status bar service, an outside service that is not part of this
 * build. There is no service here, so getInstance() returns null and the editor shows no bar.
 */
package com.tf.common.ad;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Gives windows a status bar panel and keeps track of the windows showing it.
 */
public class StatusBarManager {

  private final List<StatusBarOwner> owners = new ArrayList<>();

  /** Returns the service, or null when it is not installed (always, in this build). */
  public static StatusBarManager getInstance() {
    return null;
  }

  /** Returns a new, empty status bar panel of the given kind. */
  public JPanel createPanel(int kind) {
    return new JPanel();
  }

  /** Starts showing the bar in the owner. */
  public void attach(StatusBarOwner owner) {
    owners.add(owner);
  }

  /** Stops showing the bar in the owner. */
  public void detach(StatusBarOwner owner) {
    owners.remove(owner);
  }
}
