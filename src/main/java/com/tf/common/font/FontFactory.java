package com.tf.common.font;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Makes fonts by name and tells whether a name is really installed.
 */
public final class FontFactory {

  private static Set<String> families;

  private FontFactory() {
  }

  /** Returns the font of the name, style and size; an unknown name gives the default font. */
  public static Font getFont(String name, int style, float size) {
    return new Font(name, style, 1).deriveFont(size);
  }

  /** Returns what the system offers for the font name. */
  public static FontInfo getFontInfo(String name) {
    boolean installed = installedFamilies().contains(name.toLowerCase(Locale.ROOT));
    return new FontInfo(!installed, installed && new Font(name, Font.PLAIN, 1).canDisplay('\uF041'));
  }

  private static synchronized Set<String> installedFamilies() {
    if (families == null) {
      families = new TreeSet<>();
      for (String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.ROOT))
        families.add(f.toLowerCase(Locale.ROOT));
    }
    return families;
  }
}
