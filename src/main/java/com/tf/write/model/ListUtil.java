package com.tf.write.model;

import java.util.HashMap;
import java.util.Map;

/**
 * List numbering: the numbering text of list paragraphs and the kinds of list levels.
 */
public final class ListUtil {

  /** The w:nfc value of bullet levels. */
  public static final int BULLET = 23;

  private ListUtil() {
  }

  /** Returns the definition of a match's list. */
  public static ListDefinition getListDefinition(NumberingDefinitions nd, ListMatch match) {
    return nd.getListDefinition(match.getListId());
  }

  /** Returns the number format (w:nfc) of a match's level. */
  public static int getListKind(NumberingDefinitions nd, ListMatch match) {
    return getListDefinition(nd, match).getLevel(match.getLevel()).getNumberFormat();
  }

  /** Returns whether a number format is a bullet. */
  public static boolean isBullet(int kind) {
    return kind == BULLET;
  }

  /** Returns whether a number format numbers. */
  public static boolean isNumbered(int kind) {
    return kind != BULLET;
  }

  /**
   * Returns the numbering text of a list paragraph ("1.", "a)", "ii.", a bullet), counting the
   * paragraphs of the same list before it; null for a paragraph in no list.
   */
  public static String getNumberingText(Element paragraph) {
    XMLDocument doc = paragraph.getDocument();
    StyleSheet nd = doc.getStyleSheet();
    Map<Integer, int[]> counts = new HashMap<>();
    for (Element p : doc.getElements(0, doc.text.length(), XML$Tag.PARAGRAPH)) {
      AttributeMap a = p.getAttributes();
      int id = ElementUtil.toInt(a.getAttribute(ElementUtil.LIST, AttributeKey.Option, AttributeValue.True), 0);
      ListDefinition list = nd.getListDefinition(id);
      if (list == null) {
        continue;
      }
      int level = ElementUtil.toInt(a.getAttribute(ElementUtil.LIST_LEVEL, AttributeKey.Option, AttributeValue.True), 0);
      int[] c = counts.computeIfAbsent(id, k -> new int[9]);
      c[level]++;
      for (int i = level + 1; i < 9; i++) {
        c[i] = 0;
      }
      if (p == paragraph) {
        return format(list, c, level);
      }
    }
    return null;
  }

  private static String format(ListDefinition list, int[] counts, int level) {
    AttributeMap props = list.getLevel(level).getProperties();
    String pattern = String.valueOf(props.map.getOrDefault("w:lvlText", "%" + (level + 1) + "."));
    if (list.getLevel(level).getNumberFormat() == BULLET) {
      return pattern;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++) {
      char ch = pattern.charAt(i);
      int k = i + 1 < pattern.length() ? pattern.charAt(i + 1) - '1' : -1;
      if (ch == '%' && k >= 0 && k <= level) {
        LevelDefinition l = list.getLevel(k);
        int start = ElementUtil.toInt(l.getProperties().map.get("w:start"), 1);
        sb.append(number(start + Math.max(counts[k], 1) - 1, l.getNumberFormat()));
        i++;
      } else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /** Formats a number: 1/2 upper/lower roman, 3/4 upper/lower letter, else decimal. */
  public static String number(int n, int format) {
    if (format == 1 || format == 2) {
      String[] r = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
      int[] v = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < v.length; i++) {
        for (; n >= v[i]; n -= v[i]) {
          sb.append(r[i]);
        }
      }
      return format == 1 ? sb.toString() : sb.toString().toLowerCase();
    }
    if (format == 3 || format == 4) {
      char c = (char) ((format == 3 ? 'A' : 'a') + (n - 1) % 26);
      return String.valueOf(c).repeat((n - 1) / 26 + 1);
    }
    return String.valueOf(n);
  }
}
