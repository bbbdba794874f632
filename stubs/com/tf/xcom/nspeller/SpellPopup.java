package com.tf.xcom.nspeller;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * Stand-in for the suite's shared speller: the window that shows a misspelt word, as the word
 * iterator moves it out of the word's way.
 */
public interface SpellPopup {

  /**
   * The window's bounds on the screen.
   */
  Rectangle getPopupBounds(Component owner);

  /**
   * Moves the window to a screen location.
   */
  void setPopupLocation(Component owner, int x, int y);

  boolean isPopupVisible();

  void hidePopup();
}
