package com.tf.common.i18n;

/**
 * Sorts characters by the kind of script, which picks the font slot a character uses.
 */
public final class ScriptUtil {

  /** Latin and every other script that uses the ordinary font slots. */
  public static final byte OTHER = 0;
  /** East Asian scripts: Han, Hangul, kana and Bopomofo. */
  public static final byte EAST_ASIAN = 1;
  /** Complex scripts: right-to-left scripts and scripts that shape or reorder characters. */
  public static final byte COMPLEX = 5;

  private ScriptUtil() {
  }

  /** Returns OTHER, EAST_ASIAN or COMPLEX for the character (a char or a code point). */
  public static byte getScriptType(int c) {
    switch (Character.UnicodeScript.of(c)) {
      case HAN: case HANGUL: case HIRAGANA: case KATAKANA: case BOPOMOFO:
        return EAST_ASIAN;
      case ARABIC: case HEBREW: case SYRIAC: case THAANA: case THAI: case LAO: case KHMER:
      case DEVANAGARI: case BENGALI: case TAMIL:
        return COMPLEX;
      default:
        return OTHER;
    }
  }
}
