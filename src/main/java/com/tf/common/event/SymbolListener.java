package com.tf.common.event;

/**
 * Listens to a symbol dialog.
 */
public interface SymbolListener extends java.util.EventListener {

  /** Called when the user inserts the character, e.g. by double-clicking it or pressing Insert. */
  void symbolSelected(SymbolEvent e);

  /** Called when the highlighted character or font changes, before anything is inserted. */
  void symbolChanged(SymbolEvent e);
}
