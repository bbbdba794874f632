package com.tf.write.model;

/**
 * Attribute keys and typed access to the attributes of elements and styles.
 * Lengths are twips (w:ind, w:spacing) or half points (w:sz), as in WordprocessingML.
 */
public final class ElementUtil {

  /** The element tag ({@link XML$Tag}); the model's own key, never written. */
  public static final String TAG = "#tag";
  /** The paragraph {@link Style} (a style id String when the style sheet lacks it). */
  public static final String STYLE = "w:pStyle";
  /** The character {@link Style}. */
  public static final String CHARACTER_STYLE = "w:rStyle";
  /** Hidden text. */
  public static final String HIDDEN = "w:vanish";
  /** A field marker run's {@link FieldMarker}. */
  public static final String FIELD_MARKER = "w:fldChar";
  /** Runs holding a field instruction. */
  public static final String INSTRUCTION_TEXT = "w:instrText";
  /** Runs between a field's begin and end markers, the markers included (derived, not saved). */
  public static final String IN_FIELD = "#inField";
  /** Runs of a field's result, between its separator and end markers (derived, not saved). */
  public static final String FIELD_RESULT = "#fieldResult";
  /** Runs that were a field's and whose field was removed, its result kept as text. */
  public static final String FIELD_REMOVED_KEY = "#fieldRemoved";
  /** The fonts of the scripts and the fallback font. */
  public static final String FONT_ASCII = "w:rFonts@w:ascii";
  public static final String FONT_H_ANSI = "w:rFonts@w:h-ansi";
  public static final String FONT_EAST_ASIA = "w:rFonts@w:fareast";
  public static final String FONT_CS = "w:rFonts@w:cs";
  public static final String FONT_FALLBACK = "wx:font";
  /** The index in the blip store of the document's drawing store of a picture run's image. */
  public static final String PICTURE_INDEX = "#blip";
  /** The list a paragraph belongs to (w:ilfo) and its level (w:ilvl). */
  public static final String LIST = "w:listPr/w:ilfo";
  public static final String LIST_LEVEL = "w:listPr/w:ilvl";

  private ElementUtil() {
  }

  /** Parses an int value, or returns a default. */
  static int toInt(Object v, int defaultValue) {
    if (v instanceof Number) {
      return ((Number) v).intValue();
    }
    try {
      return v == null ? defaultValue : Integer.parseInt(v.toString().trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  private static int getInt(AttributeMap2 a, Object key, ResolveMode mode, AttributeValue flag) {
    return toInt(a.getAttribute(key, mode, flag), 0);
  }

  /** Returns the field marker of a run, or null. */
  public static FieldMarker getFieldMarker(AttributeMap2 a) {
    return (FieldMarker) a.getAttribute(FIELD_MARKER, AttributeKey.ItselfOrFinal, AttributeValue.False);
  }

  /** Makes a run a field marker. */
  public static void setFieldMarker(Attributes a, FieldMarker marker) {
    a.addAttribute(FIELD_MARKER, marker);
  }

  /**
   * Returns a paragraph indent: the resolved value, else that of the list level the attributes
   * name.
   */
  private static int indent(AttributeMap2 a, NumberingDefinitions nd, String key, ResolveMode mode, AttributeValue flag) {
    Object v = a.getAttribute(key, mode, flag);
    ListDefinition list = nd.getListDefinition(getInt(a, LIST, mode, flag));
    if (v == null && list != null) {
      v = list.getLevel(getInt(a, LIST_LEVEL, mode, flag)).getProperties().map.get("w:pPr/" + key);
    }
    return toInt(v, 0);
  }

  /** Marks a run as holding a field instruction or not. */
  public static void setFieldCode(Attributes a, boolean on) {
    if (on) {
      a.addAttribute(INSTRUCTION_TEXT, Boolean.TRUE);
    } else {
      a.removeAttribute(INSTRUCTION_TEXT);
    }
  }

  /** Marks a run as lying in a field or not. */
  public static void setInField(Attributes a, boolean on) {
    if (on) {
      a.addAttribute(IN_FIELD, Boolean.TRUE);
    } else {
      a.removeAttribute(IN_FIELD);
    }
  }

  /** Marks a run as part of a field's result or not. */
  public static void setFieldResult(Attributes a, boolean on) {
    if (on) {
      a.addAttribute(FIELD_RESULT, Boolean.TRUE);
    } else {
      a.removeAttribute(FIELD_RESULT);
    }
  }

  /** Returns the left indent. */
  public static int getLeftIndent(AttributeMap2 a, NumberingDefinitions nd, ResolveMode mode, AttributeValue flag) {
    return indent(a, nd, "w:ind@w:left", mode, flag);
  }

  /** Sets the left indent. */
  public static void setLeftIndent(Attributes a, int twips) {
    a.addAttribute("w:ind@w:left", String.valueOf(twips));
  }

  /** Returns the right indent. */
  public static int getRightIndent(AttributeMap2 a, NumberingDefinitions nd, ResolveMode mode, AttributeValue flag) {
    return indent(a, nd, "w:ind@w:right", mode, flag);
  }

  /** Sets the right indent. */
  public static void setRightIndent(Attributes a, int twips) {
    a.addAttribute("w:ind@w:right", String.valueOf(twips));
  }

  /** Returns the first-line indent; negative for a hanging indent. */
  public static int getFirstLineIndent(AttributeMap2 a, NumberingDefinitions nd, ResolveMode mode, AttributeValue flag) {
    int hanging = indent(a, nd, "w:ind@w:hanging", mode, flag);
    return hanging != 0 ? -hanging : indent(a, nd, "w:ind@w:first-line", mode, flag);
  }

  /** Sets the first-line indent; negative for a hanging indent. */
  public static void setFirstLineIndent(Attributes a, int twips) {
    a.removeAttribute(twips < 0 ? "w:ind@w:first-line" : "w:ind@w:hanging");
    a.addAttribute(twips < 0 ? "w:ind@w:hanging" : "w:ind@w:first-line", String.valueOf(Math.abs(twips)));
  }

  /** Returns whether text is hidden. */
  public static boolean isHidden(AttributeMap2 a) {
    return a.getBoolean(HIDDEN, false);
  }

  /** Sets the paragraph style; null removes it. */
  public static void setStyle(Attributes a, Style style) {
    if (style == null) {
      a.removeAttribute(STYLE);
    } else {
      a.addAttribute(STYLE, style);
    }
  }

  /** Returns the attributes of the deletion an element's text lies in, or null. */
  public static AttributeMap2 getDeletion(AttributeMap2 a) {
    Element e = a instanceof AttributeMap ? ((AttributeMap) a).owner : null;
    for (; e != null; e = e.parent) {
      if (e.getTag() == XML$Tag.del) {
        return e.attributes;
      }
    }
    return null;
  }

  /** Returns the font of ASCII text. */
  public static String getAsciiFont(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return (String) a.getAttribute(FONT_ASCII, mode, flag);
  }

  /** Sets the font of ASCII text. */
  public static void setAsciiFont(Attributes a, String font) {
    a.addAttribute(FONT_ASCII, font);
  }

  /** Returns the font of East Asian text. */
  public static String getEastAsiaFont(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return (String) a.getAttribute(FONT_EAST_ASIA, mode, flag);
  }

  /** Sets the font of East Asian text. */
  public static void setEastAsiaFont(Attributes a, String font) {
    a.addAttribute(FONT_EAST_ASIA, font);
  }

  /** Returns the font of other text of the high ANSI range. */
  public static String getHAnsiFont(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return (String) a.getAttribute(FONT_H_ANSI, mode, flag);
  }

  /** Sets the font of other text of the high ANSI range. */
  public static void setHAnsiFont(Attributes a, String font) {
    a.addAttribute(FONT_H_ANSI, font);
  }

  /** Returns the page width of section properties, in twips (Letter when unset). */
  public static int getPageWidth(AttributeMap2 section) {
    return toInt(section.getAttribute("w:pgSz@w:w", AttributeKey.Option, AttributeValue.True), 12240);
  }

  /** Returns whether the text of the element whose attributes these are is all white space. */
  public static boolean isWhitespace(AttributeMap2 a) {
    Element e = a instanceof AttributeMap ? ((AttributeMap) a).owner : null;
    return e != null && e.getText().isBlank();
  }

  /** Returns the kind of a header or footer: 1 odd (default) pages, 2 even pages, 4 the first page. */
  public static int getHeaderFooterType(AttributeMap2 a) {
    Object t = a.getAttribute("w:type", AttributeKey.ItselfOrFinal, AttributeValue.False);
    return "even".equals(t) ? 2 : "first".equals(t) ? 4 : 1;
  }

  /** Returns the number of text columns of a section. */
  public static int getColumnCount(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return toInt(a.getAttribute("w:cols@w:num", mode, flag), 1);
  }

  /** Sets the number of text columns. */
  public static void setColumnCount(Attributes a, int count) {
    a.addAttribute("w:cols@w:num", String.valueOf(count));
  }

  /** Returns the space between equal columns. */
  public static int getColumnGap(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return toInt(a.getAttribute("w:cols@w:space", mode, flag), 720);
  }

  /** Sets the space between equal columns. */
  public static void setColumnGap(Attributes a, int twips) {
    a.addAttribute("w:cols@w:space", String.valueOf(twips));
  }

  /** Returns the widths of unequal columns, or null for equal columns. */
  public static int[] getColumnWidths(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    if (!"off".equals(a.getAttribute("w:cols@w:equalWidth", mode, flag))) {
      return null;
    }
    int[] w = new int[getColumnCount(a, mode, flag)];
    for (int i = 0; i < w.length; i++) {
      w[i] = toInt(a.getAttribute("w:cols/w:col" + (i > 0 ? "[" + (i + 1) + "]" : "") + "@w:w", mode, flag), 0);
    }
    return w;
  }

  /** Sets the widths of unequal columns; null makes the columns equal. */
  public static void setColumnWidths(Attributes a, int[] widths) {
    ((AttributeMap) a).map.keySet().removeIf(k -> k.toString().startsWith("w:cols/"));
    a.addAttribute("w:cols@w:equalWidth", widths == null ? "on" : "off");
    for (int i = 0; widths != null && i < widths.length; i++) {
      a.addAttribute("w:cols/w:col" + (i > 0 ? "[" + (i + 1) + "]" : "") + "@w:w", String.valueOf(widths[i]));
    }
  }

  /** Returns whether a line separates the columns. */
  public static boolean getInsertLine(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    Object v = a.getAttribute("w:cols@w:sep", mode, flag);
    return v != null && AttributeMap.isOn(v);
  }

  /** Sets whether a line separates the columns. */
  public static void setInsertLine(Attributes a, boolean on) {
    a.addAttribute("w:cols@w:sep", on ? "on" : "off");
  }

  /** Returns whether the first page of a section has its own header and footer. */
  public static boolean isTitlePage(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    Object v = a.getAttribute("w:titlePg", mode, flag);
    return v != null && AttributeMap.isOn(v);
  }

  /** Sets whether the first page of a section has its own header and footer. */
  public static void setTitlePage(Attributes a, boolean on) {
    a.addAttribute("w:titlePg", on ? "on" : "off");
  }

  /** Returns the first page number of a section, or 0 when it continues the numbering. */
  public static int getPageNumberStart(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return getInt(a, "w:pgNumType@w:start", mode, flag);
  }

  /** Sets the first page number of a section; 0 or less continues the numbering. */
  public static void setPageNumberStart(Attributes a, int start) {
    if (start > 0) {
      a.addAttribute("w:pgNumType@w:start", String.valueOf(start));
    } else {
      a.removeAttribute("w:pgNumType@w:start");
    }
  }

  /** Returns the page number format of a section ("decimal", "lower-roman" ...), or null. */
  public static String getPageNumberFormatName(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return (String) a.getAttribute("w:pgNumType@w:fmt", mode, flag);
  }

  /** Sets the page number format of a section. */
  public static void setPageNumberFormatName(Attributes a, String format) {
    a.addAttribute("w:pgNumType@w:fmt", format);
  }

  /** Returns the zoom percentage of the document settings. */
  public static int getZoomPercent(AttributeMap2 settings) {
    return toInt(settings.getAttribute("w:zoom@w:percent", AttributeKey.ItselfOrFinal, AttributeValue.False), 100);
  }

  /** Sets the zoom percentage of the document settings. */
  public static void setZoomPercent(Attributes settings, int percent) {
    settings.addAttribute("w:zoom@w:percent", String.valueOf(percent));
  }

  private static final String[] ZOOM_TYPES = {"none", "full-page", "best-fit", "text-fit"};

  /** Returns the zoom type of the document settings: 0 none, 1 full page, 2 page width, 3 text width. */
  public static int getZoomType(AttributeMap2 settings) {
    return Math.max(0, java.util.Arrays.asList(ZOOM_TYPES).indexOf(settings.getAttribute("w:zoom", AttributeKey.ItselfOrFinal, AttributeValue.False)));
  }

  /** Sets the zoom type of the document settings. */
  public static void setZoomType(Attributes settings, int type) {
    settings.addAttribute("w:zoom", ZOOM_TYPES[type]);
  }

  /** Returns the creation date of the document properties, or null. */
  public static Object getCreationDate(AttributeMap2 properties) {
    return properties.getAttribute("o:Created", AttributeKey.ItselfOrFinal, AttributeValue.False);
  }

  /** Sets the creation date of the document properties. */
  public static void setCreationDate(Attributes properties, String date) {
    properties.addAttribute("o:Created", date);
  }

  /** Returns the font size in half points. */
  public static int getFontSize(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return getInt(a, "w:sz", mode, flag);
  }

  /** Sets the font size in half points. */
  public static void setFontSize(Attributes a, int halfPoints) {
    a.addAttribute("w:sz", String.valueOf(halfPoints));
  }

  /** Returns whether text is bold. */
  public static boolean isBold(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    Object v = a.getAttribute("w:b", mode, flag);
    return v != null && AttributeMap.isOn(v);
  }

  /** Sets bold. */
  public static void setBold(Attributes a, boolean on) {
    a.addAttribute("w:b", on ? "on" : "off");
  }

  /** Returns whether text is italic. */
  public static boolean isItalic(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    Object v = a.getAttribute("w:i", mode, flag);
    return v != null && AttributeMap.isOn(v);
  }

  /** Sets italic. */
  public static void setItalic(Attributes a, boolean on) {
    a.addAttribute("w:i", on ? "on" : "off");
  }

  /**
   * Returns the list membership of a paragraph's attributes, with the numbering text when they
   * are a paragraph's own attributes; null when the paragraph is in no list.
   */
  public static ListMatch getListMatch(AttributeMap2 a, NumberingDefinitions nd, ResolveMode mode, AttributeValue flag) {
    int id = getInt(a, LIST, mode, flag);
    if (id <= 0 || nd.getListDefinition(id) == null) {
      return null;
    }
    Element owner = a instanceof AttributeMap ? ((AttributeMap) a).owner : null;
    return new ListMatch(id, getInt(a, LIST_LEVEL, mode, flag), owner == null ? null : ListUtil.getNumberingText(owner));
  }
}
