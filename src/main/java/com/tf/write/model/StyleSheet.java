package com.tf.write.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The styles, lists and default attributes of a document.
 */
public class StyleSheet implements NumberingDefinitions {

  final List<Style> styles = new ArrayList<>();
  final Map<Integer, ListDefinition> lists = new LinkedHashMap<>();
  /** The shared list definitions (w:listDef) by id; lists copy their levels. */
  final Map<String, ListDefinition> listDefinitions = new LinkedHashMap<>();
  /** The document defaults every resolved lookup ends at. */
  final AttributeMap defaults = new AttributeMap();
  String defaultParagraphStyle;
  String defaultCharacterStyle;
  private final EventListenerList listeners = new EventListenerList();
  private boolean updatesEnabled = true;
  /** The built-in styles ("heading 1", "toc 1", "caption" ...) of builtin-styles.xml. */
  private static List<Style> builtIns;
  /**
   * Whether a lookup that finds no style adds the built-in one of that name or id; off for the
   * sheets of parsed fragments, whose style ids the document resolves.
   */
  boolean addsBuiltIns = true;

  /**
   * Creates a style sheet with the default paragraph style "Normal", the default character style
   * "Default Paragraph Font" and a 10 pt default size.
   */
  public StyleSheet() {
    defaults.addAttribute("w:sz", "20");
    Style normal = new Style(this, "Normal", "Normal", "paragraph");
    add(normal);
    defaultParagraphStyle = normal.getStyleId();
    Style font = new Style(this, "DefaultParagraphFont", "Default Paragraph Font", "character");
    add(font);
    defaultCharacterStyle = font.getStyleId();
  }

  /** Adds a style, replacing one with the same id. */
  public void add(Style style) {
    styles.removeIf(s -> s.getStyleId().equals(style.getStyleId()));
    styles.add(style);
    fireChanged();
  }

  /** Removes the style with a name. */
  public void removeStyle(String name) {
    styles.remove(getStyle(name));
    fireChanged();
  }

  /**
   * Returns the style with a display name (case-insensitive), else the built-in style of that
   * name, which joins the sheet; or null.
   */
  public Style getStyle(String name) {
    for (Style s : styles) {
      if (s.getName().equalsIgnoreCase(name)) {
        return s;
      }
    }
    return addBuiltIn(s -> s.getName().equalsIgnoreCase(name));
  }

  /** Returns the style with an id, else the built-in style of that id, which joins the sheet; or null. */
  public Style getStyleById(String id) {
    for (Style s : styles) {
      if (s.getStyleId().equals(id)) {
        return s;
      }
    }
    return addBuiltIn(s -> s.getStyleId().equals(id));
  }

  /**
   * Adds a copy of the first built-in style that matches, telling the listeners once the current
   * event is done (the lookup may come from one of them), and returns it or null.
   */
  private Style addBuiltIn(Predicate<Style> match) {
    for (Style b : addsBuiltIns ? builtIns() : List.<Style>of()) {
      if (match.test(b)) {
        Style s = copy(b);
        styles.add(s);
        SwingUtilities.invokeLater(this::fireChanged);
        return s;
      }
    }
    return null;
  }

  /** Returns a copy of a style of another sheet as a style of this one. */
  private Style copy(Style b) {
    Style s = new Style(this, b.id, b.name, b.type);
    s.basedOn = b.basedOn;
    s.map.putAll(b.map);
    return s;
  }

  /** Adds copies of the styles of a linked style sheet, replacing those of the same ids. */
  public void addStyles(StyleSheet linked) {
    for (Style b : linked.styles) {
      add(copy(b));
    }
  }

  private static synchronized List<Style> builtIns() {
    if (builtIns == null) {
      builtIns = List.of(); // while the resource itself is read
      try (InputStream in = StyleSheet.class.getResourceAsStream("builtin-styles.xml")) {
        StyleSheet ss = WordMLReader.read(in).styleSheet;
        ss.styles.removeIf(s -> s.id.equals(ss.defaultParagraphStyle) || s.id.equals(ss.defaultCharacterStyle));
        builtIns = ss.styles;
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return builtIns;
  }

  /** Returns the built-in style "heading n". */
  public Style getHeadingStyle(int level) {
    return getStyle("heading " + level);
  }

  /** Returns the paragraph style of paragraphs that name none. */
  public Style getDefaultParagraphStyle() {
    return getStyleById(defaultParagraphStyle);
  }

  /** Returns the character style of runs that name none, or null. */
  public Style getDefaultCharacterStyle() {
    return defaultCharacterStyle == null ? null : getStyleById(defaultCharacterStyle);
  }

  /** Returns the document defaults. */
  public AttributeMap getDefaults() {
    return defaults;
  }

  @Override
  public ListDefinition getListDefinition(int listId) {
    return lists.get(listId);
  }

  /** Adds a list whose levels are its own. */
  public void addList(ListDefinition list) {
    lists.put(list.getId(), list);
  }

  /**
   * Creates and adds a list whose nine levels number in a format (w:nfc, {@link ListUtil#BULLET}
   * for bullets): "1.", "1.1." ... or a bullet, indented 360 twips more per level with a
   * 360-twip hanging indent. Paragraphs join it through {@link ElementUtil#LIST} and
   * {@link ElementUtil#LIST_LEVEL}.
   */
  public ListDefinition createList(int numberFormat) {
    int id = 1;
    while (lists.containsKey(id) || listDefinitions.containsKey(String.valueOf(id))) {
      id++;
    }
    ListDefinition list = new ListDefinition(id, String.valueOf(id));
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < 9; i++) {
      text.append('%').append(i + 1).append('.');
      AttributeMap p = list.getLevel(i).getProperties();
      p.addAttribute("w:start", "1");
      p.addAttribute("w:nfc", String.valueOf(numberFormat));
      p.addAttribute("w:lvlText", numberFormat == ListUtil.BULLET ? "\u2022" : text.toString());
      p.addAttribute("w:pPr/w:ind@w:left", String.valueOf(360 * (i + 2)));
      p.addAttribute("w:pPr/w:ind@w:hanging", "360");
    }
    listDefinitions.put(list.definitionId, list);
    addList(list);
    return list;
  }

  /** Adds a listener told when styles are added or removed. */
  public void addChangeListener(ChangeListener l) {
    listeners.add(ChangeListener.class, l);
  }

  /** Removes a change listener. */
  public void removeChangeListener(ChangeListener l) {
    listeners.remove(ChangeListener.class, l);
  }

  /** Turns the change notification off (e.g. while a preview shares the sheet) or on again. */
  public void setUpdatesEnabled(boolean enabled) {
    updatesEnabled = enabled;
  }

  private void fireChanged() {
    if (!updatesEnabled) {
      return;
    }
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
      l.stateChanged(e);
    }
  }
}
