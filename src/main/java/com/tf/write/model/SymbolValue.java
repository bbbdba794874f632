package com.tf.write.model;

/**
 * A symbol character (w:sym): its font and its code in that font.
 */
public class SymbolValue {

  public final String font;
  public final char character;

  /**
   * Constructor
   * @param font the symbol font
   * @param character the character code in the font
   */
  public SymbolValue(String font, char character) {
    this.font = font;
    this.character = character;
  }
}
