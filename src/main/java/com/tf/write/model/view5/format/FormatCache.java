package com.tf.write.model.view5.format;

import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ElementUtil;
import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.HashMap;
import java.util.Map;

/**
 * The fonts, colours and character widths the layout derives from run attributes, kept while
 * documents are open. All measuring uses one unscaled, anti-aliased, fractional context, so the
 * widths are the same at every zoom.
 */
public final class FormatCache {

  /** The context text is measured in. */
  public static final FontRenderContext FRC = new FontRenderContext(null, true, true);

  private static final Map<String, Font> FONTS = new HashMap<>();
  private static final Map<Font, Map<Character, Float>> WIDTHS = new HashMap<>();

  private FormatCache() {
  }

  /** Forgets the cached fonts and widths. */
  public static synchronized void clear() {
    FONTS.clear();
    WIDTHS.clear();
  }

  /**
   * Returns the font of a run: its family, size (half points in w:sz), bold and italic;
   * superscript and subscript text is two thirds the size.
   */
  public static synchronized Font getFont(AttributeMap2 a) {
    String family = str(a, ElementUtil.FONT_ASCII);
    if (family == null) {
      family = str(a, ElementUtil.FONT_H_ANSI);
    }
    if (family == null) {
      family = str(a, ElementUtil.FONT_FALLBACK);
    }
    if (family == null) {
      family = "Serif";
    }
    int half = ElementUtil.getFontSize(a, AttributeKey.Option, AttributeValue.True);
    float size = (half > 0 ? half : 20) / 2f;
    if (getRise(a) != 0) {
      size = size * 2 / 3;
    }
    int style = (ElementUtil.isBold(a, AttributeKey.Option, AttributeValue.True) ? Font.BOLD : 0)
        | (ElementUtil.isItalic(a, AttributeKey.Option, AttributeValue.True) ? Font.ITALIC : 0);
    String key = family + '/' + style + '/' + size;
    Font f = FONTS.get(key);
    if (f == null) {
      f = new Font(family, style, 1).deriveFont(size);
      FONTS.put(key, f);
    }
    return f;
  }

  /**
   * Returns how far a run's text is raised: 1 for superscript, -1 for subscript, else 0.
   */
  public static int getRise(AttributeMap2 a) {
    Object v = a.getAttribute("w:vertAlign", AttributeKey.Option, AttributeValue.True);
    return "superscript".equals(v) ? 1 : "subscript".equals(v) ? -1 : 0;
  }

  /** Returns a run's text colour (w:color, hex RRGGBB), black for "auto" or none. */
  public static Color getColor(AttributeMap2 a) {
    String v = str(a, "w:color");
    try {
      return v == null || "auto".equals(v) ? Color.BLACK : new Color(Integer.parseInt(v, 16));
    } catch (NumberFormatException e) {
      return Color.BLACK;
    }
  }

  /** Returns the advance of a character in a font. */
  public static synchronized float getWidth(Font f, char c) {
    return WIDTHS.computeIfAbsent(f, k -> new HashMap<>())
        .computeIfAbsent(c, k -> (float) f.getStringBounds(String.valueOf(c), FRC).getWidth());
  }

  private static String str(AttributeMap2 a, String key) {
    Object v = a.getAttribute(key, AttributeKey.Option, AttributeValue.True);
    return v == null ? null : v.toString();
  }
}
