package com.tf.write.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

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

  /** Returns the list id of a paragraph (own or from its style), 0 for none. */
  static int listId(Element p) {
    return ElementUtil.toInt(p.getAttributes().getAttribute(ElementUtil.LIST, AttributeKey.Option, AttributeValue.True), 0);
  }

  /** Returns the list level of a paragraph (own or from its style). */
  static int listLevel(Element p) {
    return ElementUtil.toInt(p.getAttributes().getAttribute(ElementUtil.LIST_LEVEL, AttributeKey.Option, AttributeValue.True), 0);
  }

  /**
   * Returns the list of the nearest list paragraph before the paragraph at an offset that is in
   * another list than that paragraph, or null.
   */
  public static ListMatch findList(XMLDocument doc, int offset) {
    Element here = doc.getParagraphElement(offset);
    ListMatch found = null;
    for (Element p : doc.getElements(0, here.getStartOffset(), XML$Tag.PARAGRAPH)) {
      int id = listId(p);
      if (p != here && id != listId(here) && doc.getStyleSheet().getListDefinition(id) != null) {
        found = new ListMatch(id, listLevel(p), null);
      }
    }
    return found;
  }

  /**
   * Returns the paragraphs of a list from the one at an offset on that are at a level or deeper.
   */
  public static Vector<Element> collectParagraphs(XMLDocument doc, int listId, int level, int offset) {
    Vector<Element> out = new Vector<>();
    int from = doc.getParagraphElement(offset).getStartOffset();
    for (Element p : doc.getElements(from, doc.text.length() - from, XML$Tag.PARAGRAPH)) {
      if (listId(p) == listId && listLevel(p) >= level) {
        out.add(p);
      }
    }
    return out;
  }

  /** Takes paragraphs out of their list (w:ilfo 0 overrides a list of their style); they keep their levels. */
  public static void removeFromList(Vector<Element> paragraphs, XMLDocument doc) {
    for (Element p : paragraphs) {
      setList(doc, p, 0, listLevel(p));
    }
  }

  /**
   * Puts paragraphs into a list: the first at a level, the others as much deeper or shallower
   * than it as they were.
   */
  public static void addToList(XMLDocument doc, Vector<Element> paragraphs, int listId, int level) {
    int base = paragraphs.isEmpty() ? 0 : listLevel(paragraphs.get(0));
    for (Element p : paragraphs) {
      setList(doc, p, listId, Math.max(0, Math.min(8, listLevel(p) - base + level)));
    }
  }

  /** Sets the list id and level of a paragraph. */
  private static void setList(XMLDocument doc, Element p, int listId, int level) {
    AttributeMap a = p.getAttributes().copy();
    a.addAttribute(ElementUtil.LIST, String.valueOf(listId));
    a.addAttribute(ElementUtil.LIST_LEVEL, String.valueOf(level));
    try {
      doc.setParagraphAttributes(p.getStartOffset(), 0, a, true);
    } catch (DocumentException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Renumbers lists from an offset on. Numbering text is counted from the paragraphs whenever
   * it is shown, so this lays the document out again.
   */
  public static void applyLists(XMLDocument doc, int offset, Collection<?> listIds) {
    doc.invalidateLayout();
  }

  /**
   * Returns the ids of the lists of the paragraphs the ranges touch, or of the paragraph at an
   * offset when there are no ranges.
   */
  public static Set<Integer> collectLists(TextRange[] ranges, int offset, XMLDocument doc) {
    Set<Integer> ids = new LinkedHashSet<>();
    boolean none = ranges == null || ranges.length == 0;
    for (int i = 0; i < (none ? 1 : ranges.length); i++) {
      int start = none ? offset : ranges[i].getStart();
      int end = none ? offset : ranges[i].getEnd();
      for (Element p : doc.getElements(start, end - start, XML$Tag.PARAGRAPH)) {
        if (doc.getStyleSheet().getListDefinition(listId(p)) != null) {
          ids.add(listId(p));
        }
      }
    }
    return ids;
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
