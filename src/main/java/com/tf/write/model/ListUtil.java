package com.tf.write.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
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
    int[] c = countLevels(paragraph);
    return c == null ? null : format(paragraph.getDocument().getStyleSheet().getListDefinition(listId(paragraph)), c, listLevel(paragraph));
  }

  /**
   * Returns the counters per level of a list paragraph's list at that paragraph (how many items
   * of each level it and the paragraphs of the list before it make), null for a paragraph in no list.
   */
  static int[] countLevels(Element paragraph) {
    XMLDocument doc = paragraph.getDocument();
    StyleSheet nd = doc.getStyleSheet();
    Map<Integer, int[]> counts = new HashMap<>();
    for (Element p : doc.getElements(0, doc.text.length(), XML$Tag.PARAGRAPH)) {
      int id = listId(p);
      if (nd.getListDefinition(id) == null) {
        continue;
      }
      int level = listLevel(p);
      int[] c = counts.computeIfAbsent(id, k -> new int[9]);
      c[level]++;
      for (int i = level + 1; i < 9; i++) {
        c[i] = 0;
      }
      if (p == paragraph) {
        return c;
      }
    }
    return null;
  }

  static String format(ListDefinition list, int[] counts, int level) {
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
  public static int listLevel(Element p) {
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

  /** Returns a decimal list of nine levels ("1.", "1.1." ...) that no document holds yet. */
  public static ListDefinition createListDefinition() {
    return new StyleSheet().createList(0);
  }

  /** Returns the properties of a decimal first list level, for a level that has none. */
  public static AttributeMap createDefaultProperties(StyleSheet styleSheet) {
    return createListDefinition().getLevel(0).getProperties();
  }

  /** Clears the own indents of the paragraphs of a range, so that their list level's indents apply. */
  public static void prepareParagraphs(int start, int end, XMLDocument doc) throws DocumentException {
    for (Element p : doc.getElements(start, end - start, XML$Tag.PARAGRAPH)) {
      AttributeMap a = p.getAttributes().copy();
      ElementUtil.clearIndent(a);
      doc.setParagraphAttributes(p.getStartOffset(), 0, a, true);
    }
  }

  /**
   * Puts the paragraphs of the ranges (of start..end without ranges) into a list at a level and,
   * for an outline level of 0 or more, at that outline level. A list that is not continued is
   * added to the document as a new list with the levels of the one given. The counters per level
   * (levels) follow from the paragraphs' places, since numbers are counted where they are shown.
   */
  public static void applyList(XMLDocument doc, int start, int end, ListDefinition list, boolean continued,
      int outlineMode, int level, int[] levels, TextRange[] ranges) throws DocumentException {
    if (!continued) {
      ListDefinition added = doc.getStyleSheet().createList(0);
      for (int i = 0; i < 9; i++) {
        added.getLevel(i).setProperties(list.getLevel(i).getProperties().copy());
      }
      list = added;
    }
    for (Element p : paragraphs(doc, start, end, ranges)) {
      setList(doc, p, list.getId(), level);
      if (outlineMode >= 0) {
        AttributeMap a = new AttributeMap();
        a.addAttribute(ElementUtil.OUTLINE_LEVEL, String.valueOf(outlineMode));
        doc.setParagraphAttributes(p.getStartOffset(), 0, a, false);
      }
    }
    doc.invalidateLayout();
  }

  /** Returns the indents of the levels of a match's list. */
  public static ListInfo getListInfo(StyleSheet styleSheet, ListMatch match) {
    return getListLevels(styleSheet, match.getListId());
  }

  /** Returns the indents of the levels of a list. */
  public static ListInfo getListLevels(StyleSheet styleSheet, int listId) {
    return new ListInfo(styleSheet.getListDefinition(listId));
  }

  /**
   * Returns whether all levels of a list share the indents of the first, so that its levels
   * differ in number only and a paragraph moves by its own indent.
   */
  public static boolean hasLevels(ListInfo info) {
    IndentLevel first = info.getLevel(0);
    for (IndentLevel l : info.getLevels()) {
      if (l.getLeft() != first.getLeft() || l.getRight() != first.getRight()) {
        return false;
      }
    }
    return true;
  }

  /** Returns whether an indent is kept for a level (see {@link ListMatch#getLevels()}). */
  public static boolean hasLevel(int[] keptIndents, int level) {
    return keptIndents[level] != 0;
  }

  /** Puts the kept indents of a match into the levels of a list's indents. */
  public static void setListMatch(ListInfo info, ListMatch match) {
    for (int i = 0; i < 9; i++) {
      if (match.getIndent(i) != 0) {
        info.getLevel(i).setRight(match.getIndent(i));
      }
    }
  }

  /** Writes indents back into the levels of a list and lays the document out again. */
  public static void applyLevels(XMLDocument doc, StyleSheet styleSheet, ListDefinition list, IndentLevel[] levels) {
    for (int i = 0; i < levels.length; i++) {
      AttributeMap p = list.getLevel(i).getProperties();
      p.addAttribute("w:pPr/w:ind@w:left", String.valueOf(levels[i].getRight()));
      p.addAttribute("w:pPr/w:ind@w:hanging", String.valueOf(levels[i].getHanging()));
    }
    doc.invalidateLayout();
  }

  /** Returns the nearest list paragraph before the one at the caret, or null. */
  public static Element getPreviousListElement(EditContext ec) {
    XMLDocument doc = ec.getDocument();
    Element found = null;
    for (Element p : doc.getElements(0, doc.getParagraphElement(ec.getCaretPosition()).getStartOffset(), XML$Tag.PARAGRAPH)) {
      if (p.getEndOffset() <= ec.getCaretPosition() && doc.getStyleSheet().getListDefinition(listId(p)) != null) {
        found = p;
      }
    }
    return found;
  }

  /** Returns whether every paragraph of the ranges (of start..end without ranges) is in a list. */
  public static boolean isValidRange(XMLDocument doc, int start, int end, TextRange[] ranges) {
    for (Element p : paragraphs(doc, start, end, ranges)) {
      if (doc.getStyleSheet().getListDefinition(listId(p)) == null) {
        return false;
      }
    }
    return true;
  }

  /** Returns the paragraphs the ranges touch, or those of start..end when there are no ranges. */
  private static List<Element> paragraphs(XMLDocument doc, int start, int end, TextRange[] ranges) {
    if (ranges == null || ranges.length == 0) {
      return doc.getElements(start, end - start, XML$Tag.PARAGRAPH);
    }
    List<Element> out = new ArrayList<>();
    for (TextRange r : ranges) {
      out.addAll(doc.getElements(r.getStart(), r.getEnd() - r.getStart(), XML$Tag.PARAGRAPH));
    }
    return out;
  }

  /** Returns whether ids holds a list id. */
  public static boolean containsId(Vector<?> ids, int listId) {
    return ids.contains(listId);
  }

  /** Returns the list match of the first list paragraph of a range, or null. */
  public static ListMatch getListMatchAt(XMLDocument doc, int offset, int length) {
    for (Element p : doc.getElements(offset, length, XML$Tag.PARAGRAPH)) {
      ListMatch m = ElementUtil.getListMatch(p.getAttributes(), doc.getStyleSheet(), AttributeKey.Option, AttributeValue.True);
      if (m != null) {
        return m;
      }
    }
    return null;
  }

  /** Puts the paragraph at an offset into the list and at the level of a match. */
  public static void applyListMatchAt(XMLDocument doc, int offset, ListMatch match) {
    setList(doc, doc.getParagraphElement(offset), match.getListId(), match.getLevel());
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
