/*
 * Frames the text area with rows and columns sized from the parts' preferred sizes: the left
 * column takes the wider of the vertical ruler and tab button, the top row the taller of the
 * horizontal ruler and tab button, the right column the vertical scroll bar's width and the bottom
 * row the horizontal scroll bar's height. Every layout recomputes these from the map of named
 * parts.
 */
package com.tf.write.editor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays out a document panel from the names its parts are added under: "TabButton" and
 * "HorizontalRuler" on top, "VerticalRuler" on the left, "TextArea" in the middle,
 * "VerticalScroll" (below "DividerBox") on the right, "HorizontalButtons" and
 * "HorizontalScroll" at the bottom. Hidden parts take no room.
 */
public class EditPanelLayout implements LayoutManager2 {

  /**
   * A second part added under a name replaces the first, which is then no longer placed.
   */
  private final Map<String, Component> parts = new HashMap<>();

  public void addLayoutComponent(Component comp, Object constraints) {
    parts.put((String) constraints, comp);
  }

  public void addLayoutComponent(String name, Component comp) {
    parts.put(name, comp);
  }

  public void removeLayoutComponent(Component comp) {
    parts.values().remove(comp);
  }

  private Dimension size(String name) {
    Component c = parts.get(name);
    return (c != null && c.isVisible()) ? c.getPreferredSize() : new Dimension(0, 0);
  }

  private void place(String name, int x, int y, int w, int h) {
    Component c = parts.get(name);
    if (c != null)
      c.setBounds(x, y, Math.max(w, 0), Math.max(h, 0));
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int w = parent.getWidth() - in.left - in.right;
    int h = parent.getHeight() - in.top - in.bottom;
    int left = Math.max(size("VerticalRuler").width, size("TabButton").width);
    int top = Math.max(size("HorizontalRuler").height, size("TabButton").height);
    int right = size("VerticalScroll").width;
    int bottom = size("HorizontalScroll").height;
    int buttons = size("HorizontalButtons").width;
    int divider = size("DividerBox").height;
    int x = in.left;
    int y = in.top;
    place("TabButton", x, y, left, top);
    place("HorizontalRuler", x + left, y, w - left - right, top);
    place("VerticalRuler", x, y + top, left, h - top - bottom);
    place("TextArea", x + left, y + top, w - left - right, h - top - bottom);
    // The divider tops the right column and shortens the scroll bar: a 20-high divider in a
    // 400-high panel with a 16-high bottom row leaves the bar 364 high.
    place("DividerBox", x + w - right, y, right, divider);
    place("VerticalScroll", x + w - right, y + divider, right, h - divider - bottom);
    // The buttons share the bottom row and narrow the horizontal scroll bar by their width.
    place("HorizontalButtons", x, y + h - bottom, buttons, bottom);
    place("HorizontalScroll", x + buttons, y + h - bottom, w - buttons - right, bottom);
  }

  /**
   * Adds only the rulers, the scroll bars and the insets to the text area's preferred size.
   */
  public Dimension preferredLayoutSize(Container parent) {
    Dimension text = size("TextArea");
    Insets in = parent.getInsets();
    return new Dimension(text.width + size("VerticalRuler").width + size("VerticalScroll").width + in.left + in.right,
        text.height + size("HorizontalRuler").height + size("HorizontalScroll").height + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return new Dimension(0, 0);
  }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  /**
   * Nothing is cached, so there is nothing to clear.
   */
  public void invalidateLayout(Container target) {
  }
}
