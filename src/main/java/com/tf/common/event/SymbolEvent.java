package com.tf.common.event;

import java.util.EventObject;

/**
 * A character picked in a symbol dialog, with the font it was shown in.
 */
public class SymbolEvent extends EventObject {

  private final String font;

  private final char ch;

  /**
   * @param source the symbol dialog
   * @param font the name of the font the character was picked from
   * @param ch the character
   */
  public SymbolEvent(Object source, String font, char ch) {
    super(source);
    this.font = font;
    this.ch = ch;
  }

  /** Returns the name of the font the character was picked from. */
  public String getSelFont() {
    return font;
  }

  /** Returns the picked character. */
  public char getSelChar() {
    return ch;
  }
}
