package com.tf.write.model.util;

import com.tf.write.FontSizes;
import com.tf.write.viewer.ui.util.ActionGuard;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

/**
 * The fonts of the system as the font lists and the previews show them.
 */
public final class FontUtil {

  /** The logical font families of Java, present on every system. */
  private static final List<String> LOGICAL = Arrays.asList(Font.SERIF, Font.SANS_SERIF,
      Font.MONOSPACED, Font.DIALOG, Font.DIALOG_INPUT);

  private FontUtil() {
  }

  /** Fills a combo with the standard font sizes, without running the combo's action. */
  public static void fillFontSizes(JComboBox combo) {
    String[] sizes = new String[FontSizes.SIZES.length];
    for (int i = 0; i < sizes.length; i++) {
      sizes[i] = Integer.toString(FontSizes.SIZES[i]);
    }
    ActionGuard.setItems(combo, sizes);
  }

  /** Returns the font families of the system, sorted. */
  public static String[] getFontNames() {
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
  }

  /** Returns the logical font families (Serif, SansSerif, ...). */
  public static String[] getLogicalFontNames() {
    return LOGICAL.toArray(new String[0]);
  }

  /** Returns the font families of the system that are not logical ones. */
  public static String[] getPhysicalFontNames() {
    List<String> names = new ArrayList<>(Arrays.asList(getFontNames()));
    names.removeAll(LOGICAL);
    return names.toArray(new String[0]);
  }

  /** Returns the font family documents use when they name none, as FormatCache does. */
  public static String getDefaultFontName() {
    return Font.SERIF;
  }

  /**
   * Returns true for a font whose characters are symbols rather than letters: one that cannot
   * show the letter A.
   */
  public static boolean isSymbolFont(String family) {
    return family != null && !new Font(family, Font.PLAIN, 1).canDisplay('A');
  }

  /**
   * Returns a font.
   * @param size the size in points
   * @param script 0 normal, 1 subscript, 2 superscript (two thirds the size)
   */
  public static Font createFont(boolean bold, boolean italic, String family, float size, int script) {
    int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
    return new Font(family, style, 1).deriveFont(script == 0 ? size : size * 2 / 3);
  }
}
