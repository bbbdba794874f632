package com.tf.write;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The document panels alive in this program, so that a view change (such as showing
 * paragraph marks) reaches every document. A released panel drops out by itself.
 */
public final class PanelTracker {

  private static final Set<WritePanel> PANELS = Collections.newSetFromMap(new WeakHashMap<WritePanel, Boolean>());

  private PanelTracker() {
  }

  /** Adds a new panel. */
  public static synchronized void register(WritePanel panel) {
    PANELS.add(panel);
  }

  /** Returns a copy of the live panels. */
  public static synchronized WritePanel[] getPanels() {
    return PANELS.toArray(new WritePanel[0]);
  }
}
