package com.tf.common.kong.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout of a Kong: a component added with "CENTER" fills the middle, and components added
 * with a {@link LayoutConstraint} are stacked around it by region and order. A component added
 * with any other constraint goes last above the centre.
 */
public class KongLayout implements LayoutManager2 {

  private static final LayoutConstraint DEFAULT = new LayoutConstraint("V_BEFORE", Float.MAX_VALUE);

  private final Map<Component, Object> constraints = new HashMap<>();

  public void addLayoutComponent(Component comp, Object constraint) {
    constraints.put(comp, constraint);
  }

  public void addLayoutComponent(String name, Component comp) {
    constraints.put(comp, name);
  }

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  /**
   * Returns the visible children in the region, sorted by order; ties keep the child order.
   */
  private List<Component> region(Container parent, String region) {
    List<Component> list = new ArrayList<>();
    for (Component c : parent.getComponents()) {
      if (c.isVisible() && region.equals(regionOf(c)))
        list.add(c);
    }
    list.sort((a, b) -> Float.compare(constraintOf(a).order, constraintOf(b).order));
    return list;
  }

  private String regionOf(Component c) {
    return "CENTER".equals(constraints.get(c)) ? "CENTER" : constraintOf(c).region;
  }

  private LayoutConstraint constraintOf(Component c) {
    Object o = constraints.get(c);
    return (o instanceof LayoutConstraint) ? (LayoutConstraint) o : DEFAULT;
  }

  /**
   * Sums the sizes: heights of the vertical regions, widths across the middle row.
   */
  private Dimension size(Container parent, boolean preferred) {
    int width = 0;
    int height = 0;
    int rowWidth = 0;
    int rowHeight = 0;
    for (String name : new String[] {"V_BEFORE", "V_AFTER", "H_BEFORE", "CENTER", "H_AFTER"}) {
      for (Component c : region(parent, name)) {
        Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
        if (name.startsWith("V_")) {
          width = Math.max(width, d.width);
          height += d.height;
        } else {
          rowWidth += d.width;
          rowHeight = Math.max(rowHeight, d.height);
        }
      }
    }
    Insets in = parent.getInsets();
    return new Dimension(Math.max(width, rowWidth) + in.left + in.right,
        height + rowHeight + in.top + in.bottom);
  }

  public Dimension preferredLayoutSize(Container parent) {
    return size(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return size(parent, false);
  }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  /**
   * Places the top stack downwards, the bottom stack upwards, the left and right stacks
   * inwards, and gives the centre what is left.
   */
  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int top = in.top;
    int bottom = parent.getHeight() - in.bottom;
    int left = in.left;
    int right = parent.getWidth() - in.right;
    for (Component c : region(parent, "V_BEFORE")) {
      int h = c.getPreferredSize().height;
      c.setBounds(left, top, right - left, h);
      top += h;
    }
    List<Component> after = region(parent, "V_AFTER");
    for (int i = after.size() - 1; i >= 0; i--) {
      Component c = after.get(i);
      int h = c.getPreferredSize().height;
      bottom -= h;
      c.setBounds(left, bottom, right - left, h);
    }
    for (Component c : region(parent, "H_BEFORE")) {
      int w = c.getPreferredSize().width;
      c.setBounds(left, top, w, bottom - top);
      left += w;
    }
    List<Component> end = region(parent, "H_AFTER");
    for (int i = end.size() - 1; i >= 0; i--) {
      Component c = end.get(i);
      int w = c.getPreferredSize().width;
      right -= w;
      c.setBounds(right, top, w, bottom - top);
    }
    for (Component c : region(parent, "CENTER"))
      c.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
  }

  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  public void invalidateLayout(Container target) {
  }
}
