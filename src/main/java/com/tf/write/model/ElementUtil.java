package com.tf.write.model;

import com.tf.drawing.DrawingShape;
import com.tf.write.viewer.ui.control.ruler.IndentRuler;
import com.tf.write.viewer.ui.control.ruler.TabStop;
import com.tf.write.viewer.ui.control.ruler.TabStopRange;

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

  /** The kind of an inserted character: 8 for a symbol, whose font and code {@link #SYMBOL_CHAR} holds. */
  public static final String CHAR_KIND = "#charKind";
  /** A symbol character: a {@link SymbolValue}. */
  public static final String SYMBOL_CHAR = "w:sym";
  /** Marks a paragraph as a caption. */
  public static final String IS_CAPTION = "#caption";
  /** The outline level of a paragraph, 0 for heading 1. */
  public static final String OUTLINE_LEVEL = "w:outlineLvl";
  /** Marks a format as taken by the format painter. */
  public static final String FORMAT_KEY_1 = "#paintedFormat";
  /** Paragraph properties the format painter carries besides the style and indents. */
  public static final String FORMAT_KEY_2 = "w:keepNext";
  public static final String FORMAT_KEY_3 = "w:keepLines";
  public static final String FORMAT_KEY_4 = "w:pageBreakBefore";
  public static final String FORMAT_KEY_5 = "w:widowControl";
  public static final String FORMAT_KEY_6 = "w:suppressLineNumbers";
  public static final String FORMAT_KEY_7 = "w:suppressAutoHyphens";
  /** The frame properties of a drop cap paragraph, left out of the formatting of its text. */
  public static final String FRAME_ATTR_1 = "w:framePr@w:drop-cap";
  public static final String FRAME_ATTR_2 = "w:framePr@w:lines";
  public static final String FRAME_ATTR_3 = "w:framePr@w:hspace";
  public static final String FRAME_ATTR_4 = "w:framePr@w:wrap";
  public static final String FRAME_ATTR_5 = "w:framePr@w:vanchor";
  public static final String FRAME_ATTR_6 = "w:framePr@w:hanchor";
  /** The line spacing of a paragraph, kept when it becomes a drop cap. */
  public static final String RUN_ATTR_1 = "w:spacing@w:line";
  public static final String RUN_ATTR_2 = "w:spacing@w:line-rule";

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

  /** Returns whether a run lies in a field. */
  public static boolean isInField(AttributeMap2 a) {
    return a.getAttribute(IN_FIELD, AttributeKey.ItselfOrFinal, AttributeValue.False) != null;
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
    boolean ownFirstLine = a.getAttribute("w:ind@w:hanging", mode, flag) == null
        && a.getAttribute("w:ind@w:first-line", mode, flag) != null;
    int hanging = ownFirstLine ? 0 : indent(a, nd, "w:ind@w:hanging", mode, flag);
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
    return isOn(a, "w:cols@w:sep", mode, flag);
  }

  /** Sets whether a line separates the columns. */
  public static void setInsertLine(Attributes a, boolean on) {
    a.addAttribute("w:cols@w:sep", on ? "on" : "off");
  }

  /** Returns whether the first page of a section has its own header and footer. */
  public static boolean isTitlePage(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return isOn(a, "w:titlePg", mode, flag);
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
    return isOn(a, "w:b", mode, flag);
  }

  /** Sets bold. */
  public static void setBold(Attributes a, boolean on) {
    a.addAttribute("w:b", on ? "on" : "off");
  }

  /** Returns whether text is italic. */
  public static boolean isItalic(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return isOn(a, "w:i", mode, flag);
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
    int[] counts = owner == null ? null : ListUtil.countLevels(owner);
    int level = getInt(a, LIST_LEVEL, mode, flag);
    ListMatch m = new ListMatch(id, level, counts == null ? null : ListUtil.format(nd.getListDefinition(id), counts, level));
    m.outlineLevel = toInt(a.getAttribute(OUTLINE_LEVEL, mode, flag), -1);
    m.values = counts == null ? m.values : counts.clone();
    return m;
  }
  /** Returns the frame properties of a paragraph (a drop cap or a page number frame), or null. */
  public static PageNumberFormat findAttribute(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    boolean framed = a.getAttribute(FRAME_ATTR_1, mode, flag) != null || a.getAttribute(FRAME_ATTR_4, mode, flag) != null;
    return framed ? new PageNumberFormat(a, mode, flag) : null;
  }

  /** Returns whether a paragraph belongs to a list. */
  public static boolean isAttributeTrue(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return getInt(a, LIST, mode, flag) > 0;
  }

  /** Puts a paragraph in the list and at the level of a match. */
  public static void applyListMatch(Attributes a, ListMatch match) {
    a.addAttribute(LIST, String.valueOf(match.getListId()));
    a.addAttribute(LIST_LEVEL, String.valueOf(match.getLevel()));
  }

  /** Takes a paragraph out of its list (on the attributes themselves). */
  public static void removeListAttributes(AttributeMap2 a) {
    ((Attributes) a).removeAttribute(LIST);
    ((Attributes) a).removeAttribute(LIST_LEVEL);
  }

  /** Removes the indents of a paragraph. */
  public static void clearIndent(Attributes a) {
    ((AttributeMap) a).map.keySet().removeIf(k -> k.toString().startsWith("w:ind@"));
  }

  /** Returns the left indent as the ruler's marker holds it. */
  public static IndentRuler getRulerIndent(AttributeMap2 a, NumberingDefinitions nd, ResolveMode mode, AttributeValue flag) {
    return new IndentRuler(getLeftIndent(a, nd, mode, flag));
  }

  /** Returns the hanging indent, 0 for none. */
  public static int getHangingIndent(AttributeMap2 a, NumberingDefinitions nd, ResolveMode mode, AttributeValue flag) {
    return indent(a, nd, "w:ind@w:hanging", mode, flag);
  }

  /** Returns the space before a paragraph. */
  public static int getTopSpacing(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return getInt(a, "w:spacing@w:before", mode, flag);
  }

  /** Returns the space after a paragraph. */
  public static int getBottomSpacing(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return getInt(a, "w:spacing@w:after", mode, flag);
  }

  /** Returns the vertical alignment of text: 0 baseline, 1 subscript, 2 superscript. */
  public static int getVerticalAlign(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    Object v = a.getAttribute("w:vertAlign", mode, flag);
    return "subscript".equals(v) ? 1 : "superscript".equals(v) ? 2 : 0;
  }

  /** Sets the character format of text: 1 superscript (as ordinal suffixes are), 2 subscript, else baseline. */
  public static void setCharacterFormat(AttributeMap a, int format) {
    a.addAttribute("w:vertAlign", format == 1 ? "superscript" : format == 2 ? "subscript" : "baseline");
  }

  /** Returns whether an element holds text: a run. */
  public static boolean isTextContainer(AttributeMap2 a) {
    return a.getAttribute(TAG, AttributeKey.ItselfOrFinal, AttributeValue.False) == XML$Tag.RUN;
  }

  /** Sets the font of a symbol font's characters (they lie in the ASCII and high ANSI ranges). */
  public static void setSymbolFont(Attributes a, String font) {
    a.addAttribute(FONT_ASCII, font);
    a.addAttribute(FONT_H_ANSI, font);
  }

  /** Sets the font of the text of every script. */
  public static void setTextFont(Attributes a, String font) {
    setSymbolFont(a, font);
    a.addAttribute(FONT_EAST_ASIA, font);
    a.addAttribute(FONT_CS, font);
  }

  /** Returns a free set of the resolved values of some keys. */
  public static Attributes copyAttributes(AttributeMap2 a, Object[] keys) {
    AttributeMap copy = new AttributeMap();
    for (Object k : keys) {
      Object v = a.getAttribute(k, AttributeKey.Option, AttributeValue.False);
      if (v != null) {
        copy.addAttribute(k, v);
      }
    }
    return copy;
  }

  /** Returns a free copy of the own attributes without some keys (none when null). */
  public static Attributes extractAttributes(AttributeMap2 a, Object[] keys) {
    AttributeMap copy = a.copy();
    copy.map.remove(TAG);
    for (int i = 0; keys != null && i < keys.length; i++) {
      copy.removeAttribute(keys[i]);
    }
    return copy;
  }

  /** Returns the tab stops set on a paragraph, or null. */
  public static TabStopRange getTabStops(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    TabStopRange r = null;
    for (int i = 1; a.getAttribute(tab(i) + "@w:pos", mode, flag) != null; i++) {
      r = r == null ? new TabStopRange() : r;
      r.add(new TabStop(Math.max(0, TAB_ALIGNMENTS.indexOf(a.getAttribute(tab(i), mode, flag))), getInt(a, tab(i) + "@w:pos", mode, flag)));
    }
    return r;
  }

  /** Sets the tab stops of a paragraph. */
  public static void setTabStops(Attributes a, TabStopRange stops) {
    ((AttributeMap) a).map.keySet().removeIf(k -> k.toString().startsWith("w:tabs/"));
    for (int i = 0; i < stops.size(); i++) {
      a.addAttribute(tab(i + 1), TAB_ALIGNMENTS.get(stops.get(i).getAlignment()));
      a.addAttribute(tab(i + 1) + "@w:pos", String.valueOf(stops.get(i).getPosition()));
    }
  }

  private static final java.util.List<String> TAB_ALIGNMENTS = java.util.List.of("left", "center", "right", "decimal", "bar", "list", "clear");

  private static String tab(int i) {
    return "w:tabs/w:tab" + (i > 1 ? "[" + i + "]" : "");
  }

  /** Returns the distance between default tab stops of the document settings. */
  public static int getDefaultTabStop(AttributeMap2 settings) {
    return toInt(settings.getAttribute("w:defaultTabStop", AttributeKey.ItselfOrFinal, AttributeValue.False), 720);
  }

  /** Returns whether the pages of the document face each other, their margins mirrored. */
  public static boolean isMirrorMargins(AttributeMap2 a) {
    return a.getBoolean("w:mirrorMargins", false);
  }

  /**
   * Returns the kind of an element: 2 a picture, 7 a table, row, cell or hyperlink, 15 a group,
   * 17 a bounded block, 18 a block, else 0.
   */
  public static int getElementType(AttributeMap2 a) {
    Object t = a.getAttribute(TAG, AttributeKey.ItselfOrFinal, AttributeValue.False);
    if (t == XML$Tag.TABLE || t == XML$Tag.ROW || t == XML$Tag.CELL || t == XML$Tag.HYPERLINK) {
      return 7;
    }
    return t == XML$Tag.group ? 15 : t == XML$Tag.boundedBlock ? 17 : t == XML$Tag.block ? 18
        : a.getAttribute("#xml", AttributeKey.ItselfOrFinal, AttributeValue.False) != null ? 2 : 0;
  }

  /** Returns the page of section properties, read resolved as {@link PageLayout} reads it. */
  public static PageLayout getLayout(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return new PageLayout(a);
  }

  /** Returns whether a run starts a field. */
  public static boolean isFieldStart(AttributeMap2 a) {
    FieldMarker m = getFieldMarker(a);
    return m != null && m.getType() == 0;
  }
  /** Returns the width of a cell (w:tcW) or of a table (w:tblW). */
  public static TableWidth getTableWidth(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    Object t = a.getAttribute(TAG, AttributeKey.ItselfOrFinal, AttributeValue.False);
    return new TableWidth(getInt(a, t == XML$Tag.CELL ? "w:tcW@w:w" : "w:tblW@w:w", mode, flag));
  }

  private static final String[] FONT_HINTS = {"default", "fareast", "cs"};

  /** Sets which script font a run's ambiguous characters take: 0 default, 1 East Asian, 2 complex. */
  public static void setFontHint(Attributes a, int hint) {
    a.addAttribute("w:rFonts@w:hint", FONT_HINTS[hint]);
  }

  /** Returns whether a style is a heading style, one with an outline level. */
  public static boolean isHeadingStyle(Style style) {
    return style != null && style.getAttribute(OUTLINE_LEVEL, AttributeKey.Option, AttributeValue.False) != null;
  }

  /** Makes a run read-only (as the markers of an inserted field are) or editable. */
  public static void setEditable(Attributes a, boolean editable) {
    if (editable) {
      a.removeAttribute("#readOnly");
    } else {
      a.addAttribute("#readOnly", Boolean.TRUE);
    }
  }

  /** Returns the attributes of the hyperlink a run lies in, or null. */
  public static AttributeMap2 getLinkField(AttributeMap2 a) {
    Element e = a instanceof AttributeMap ? ((AttributeMap) a).owner : null;
    for (; e != null; e = e.parent) {
      if (e.getTag() == XML$Tag.HYPERLINK) {
        return e.attributes;
      }
    }
    return null;
  }

  /** Returns the characters that may not end a line, of the document settings, or null. */
  public static LineBreakRule getLineEndRule(AttributeMap2 settings) {
    return lineBreakRule(settings, "w:noLineBreaksAfter");
  }

  /** Returns the characters that may not start a line, of the document settings, or null. */
  public static LineBreakRule getLineStartRule(AttributeMap2 settings) {
    return lineBreakRule(settings, "w:noLineBreaksBefore");
  }

  private static LineBreakRule lineBreakRule(AttributeMap2 settings, String key) {
    Object chars = settings.getAttribute(key, AttributeKey.ItselfOrFinal, AttributeValue.False);
    return chars == null ? null : new LineBreakRule(chars.toString());
  }

  /** Sets the characters that may not end a line, for a language. */
  public static void setLineEndRule(Attributes settings, String lang, String chars) {
    settings.addAttribute("w:noLineBreaksAfter@w:lang", lang);
    settings.addAttribute("w:noLineBreaksAfter", chars);
  }

  /** Sets the characters that may not start a line, for a language. */
  public static void setLineStartRule(Attributes settings, String lang, String chars) {
    settings.addAttribute("w:noLineBreaksBefore@w:lang", lang);
    settings.addAttribute("w:noLineBreaksBefore", chars);
  }

  /** Removes the document's own characters that may not end a line. */
  public static void clearLineEndRule(Attributes settings) {
    settings.removeAttribute("w:noLineBreaksAfter@w:lang");
    settings.removeAttribute("w:noLineBreaksAfter");
  }

  /** Removes the document's own characters that may not start a line. */
  public static void clearLineStartRule(Attributes settings) {
    settings.removeAttribute("w:noLineBreaksBefore@w:lang");
    settings.removeAttribute("w:noLineBreaksBefore");
  }
  private static final String[] SIDES = {"w:top", "w:left", "w:bottom", "w:right", "w:insideH", "w:insideV"};

  private static boolean isOn(AttributeMap2 a, String key, ResolveMode mode, AttributeValue flag) {
    Object v = a.getAttribute(key, mode, flag);
    return v != null && AttributeMap.isOn(v);
  }

  /** Returns the border of a property (e.g. "w:bdr"), or null when it has none. */
  private static Border2 border(AttributeMap2 a, String key, ResolveMode mode, AttributeValue flag) {
    Object style = a.getAttribute(key, mode, flag);
    if (style == null) {
      return null;
    }
    Object color = a.getAttribute(key + "@w:color", mode, flag);
    return new Border2(Math.max(0, java.util.Arrays.asList(Border2.STYLES).indexOf(style)), getInt(a, key + "@w:sz", mode, flag),
        getInt(a, key + "@w:space", mode, flag), isOn(a, key + "@w:shadow", mode, flag), isOn(a, key + "@w:frame", mode, flag),
        color == null || "auto".equals(color) ? null : java.awt.Color.decode("#" + color));
  }

  /** Returns the borders of the sides under a property, e.g. "w:pBdr/". */
  private static Border2[] borders(AttributeMap2 a, String prefix, int count, ResolveMode mode, AttributeValue flag) {
    Border2[] b = new Border2[count];
    for (int i = 0; i < count; i++) {
      b[i] = border(a, prefix + SIDES[i], mode, flag);
    }
    return b;
  }

  /**
   * Sets borders as the getters read them: under a property ending in '/' (e.g. "w:pBdr/") one
   * side each (top, left, bottom, right, inner horizontal, inner vertical), else (e.g. "w:bdr")
   * sides[0] alone; a null side becomes "nil".
   */
  public static void setBorders(Attributes a, String prefix, Border2[] sides) {
    for (int i = 0; i < (prefix.endsWith("/") ? sides.length : 1); i++) {
      String key = prefix.endsWith("/") ? prefix + SIDES[i] : prefix;
      Border2 b = sides[i];
      a.addAttribute(key, b == null ? "nil" : Border2.STYLES[b.style]);
      if (b != null) {
        a.addAttribute(key + "@w:sz", String.valueOf(b.width));
        a.addAttribute(key + "@w:space", String.valueOf(b.space));
        a.addAttribute(key + "@w:color", b.color == null ? "auto" : String.format("%06X", b.color.getRGB() & 0xffffff));
      }
    }
  }

  /** Sets the border around a run's text. */
  public static void setBorder(Attributes a, BorderSpec border) {
    a.addAttribute("w:bdr", border.getStyle());
    a.addAttribute("w:bdr@w:sz", String.valueOf(border.getWidth()));
    a.addAttribute("w:bdr@w:space", String.valueOf(border.getSpace()));
  }

  /** Sets the kind of the character typed next ({@link #CHAR_KIND}), e.g. 3 for a tab. */
  public static void setStyleType(Attributes a, int kind) {
    a.addAttribute(CHAR_KIND, Integer.valueOf(kind));
  }

  /** Returns the border around a run's text, or null. */
  public static Border2 getRunBorder(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return border(a, "w:bdr", mode, flag);
  }

  /** Returns the borders of a paragraph (top, left, bottom, right). */
  public static CellBorders getParagraphBorders(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    CellBorders c = new CellBorders();
    c.sides = borders(a, "w:pBdr/", 4, mode, flag);
    return c;
  }

  /** Returns the borders of a cell (top, left, bottom, right). */
  public static Border2[] getCellBorders(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return borders(a, "w:tcBorders/", 4, mode, flag);
  }

  /** Returns the borders of a table (top, left, bottom, right, inner horizontal, inner vertical). */
  public static Border2[] getTableBorders(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return borders(a, "w:tblBorders/", 6, mode, flag);
  }
  /** Returns whether a section's text is centered vertically on its pages. */
  public static boolean isCenteredLayout(AttributeMap2 section) {
    return "center".equals(section.getAttribute("w:vAlign", AttributeKey.Option, AttributeValue.False));
  }

  /** Sets the width of a table. */
  public static void setTableWidth(Attributes a, TableWidth width) {
    a.addAttribute("w:tblW@w:w", String.valueOf(width.width));
  }

  /** Returns how a cell is merged vertically: -1 not merged, 1 the first merged cell, 0 a following one. */
  public static int getMergeType(AttributeMap2 cell, ResolveMode mode, AttributeValue flag) {
    Object v = cell.getAttribute("w:vmerge", mode, flag);
    return v == null ? -1 : "restart".equals(v) ? 1 : 0;
  }

  /** The drawing shape of a run that holds a shape; the model's own key, never written. */
  public static final String DRAWING_SHAPE = "#shape";

  /** Returns the drawing shape a run holds, or null. */
  public static DrawingShape getDrawingShape(AttributeMap2 a) {
    return (DrawingShape) a.getAttribute(DRAWING_SHAPE, AttributeKey.ItselfOrFinal, AttributeValue.False);
  }

  /** Makes a run hold a drawing shape. */
  public static void applyDrawingShape(Attributes a, DrawingShape shape) {
    a.addAttribute(DRAWING_SHAPE, shape);
  }

  /** Returns the footnote properties of a section. */
  public static FootnoteFormat getFootnoteProperty(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return new FootnoteFormat(a, "w:footnotePr/", mode, flag);
  }

  /** Returns the endnote properties of a section or of the document. */
  public static EndnoteFormat getEndnoteProperty(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return new EndnoteFormat(a, mode, flag);
  }

  /** Returns the name a style list shows for a style; empty for none (the clear formatting entry). */
  public static String getDisplayName(Style style) {
    return style == null ? "" : style.getName();
  }

  /**
   * Returns the names of the styles a style list shows, in the order of the style sheet: mode 0
   * (available formatting) every style and the built-in "heading 1" to "heading 3", 1 (formatting
   * in use) those of the document's paragraphs and runs.
   */
  public static String[] getStyleNames(XMLDocument doc, int mode) {
    java.util.Set<Style> used = new java.util.HashSet<>();
    for (int offset = 0; mode == 1 && offset < doc.getLength(); ) {
      Element run = doc.getCharacterElement(offset);
      used.add(doc.getParagraphElement(offset).getAttributes().getStyle());
      used.add(run.getAttributes().getStyle());
      offset = Math.max(offset + 1, run.getEndOffset());
    }
    java.util.List<String> names = new java.util.ArrayList<>();
    for (Style s : doc.getStyleSheet().styles) {
      if (mode != 1 || used.contains(s)) {
        names.add(s.getName());
      }
    }
    for (int i = 1; mode != 1 && i <= 3; i++) {
      if (names.stream().noneMatch(("heading " + i)::equalsIgnoreCase)) {
        names.add("heading " + i);
      }
    }
    return names.toArray(new String[0]);
  }

  /** Returns whether an element is a section, the end of which is a section break. */
  public static boolean isSectionBreak(AttributeMap2 a) {
    return a.getAttribute(TAG, AttributeKey.ItselfOrFinal, AttributeValue.False) == XML$Tag.SECTION;
  }

  /** Returns a paragraph's list id, or null when it is in no list. */
  public static Object findAttributeValue(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return findAttributeValue(a, null, mode, flag);
  }

  /** Returns the list id of attributes, else of the defaults (which may be null), or null. */
  public static Object findAttributeValue(AttributeMap2 a, AttributeMap2 defaults, ResolveMode mode, AttributeValue flag) {
    Object v = a == null ? null : a.getAttribute(LIST, mode, flag);
    return v != null || defaults == null ? v : defaults.getAttribute(LIST, mode, flag);
  }

  /** Returns the text a style is listed under: its name. */
  public static String textOf(Style style) {
    return style.getName();
  }

  /** Returns a paragraph's own left indent, without that of its list level. */
  public static int getIndent(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
    return getInt(a, "w:ind@w:left", mode, flag);
  }
}
