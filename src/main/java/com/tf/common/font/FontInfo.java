package com.tf.common.font;

/**
 * What the system offers for a font name.
 * @see FontFactory#getFontInfo(String)
 */
public class FontInfo {

  private final boolean fallback;

  private final boolean symbolFont;

  FontInfo(boolean fallback, boolean symbolFont) {
    this.fallback = fallback;
    this.symbolFont = symbolFont;
  }

  /** Returns true when no font of that name is installed, so another font stands in. */
  public boolean isFallback() {
    return fallback;
  }

  /**
   * Returns true for a symbol font, whose glyphs sit in the private use range U+F020-U+F0FF.
   */
  public boolean isSymbolFont() {
    return symbolFont;
  }
}
