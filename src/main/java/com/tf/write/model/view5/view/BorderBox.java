package com.tf.write.model.view5.view;

import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ResolveMode;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Objects;

/**
 * The borders and shading of a paragraph (w:pBdr, w:shd) or of a page (w:pgBorders) as the layout
 * draws them: each side (top, left, bottom, right, between) as {style name, width in points,
 * colour} with its distance from the text in points, and the fill colour.
 */
public final class BorderBox {

  /** The sides read, in order. */
  private static final String[] SIDES = {"top", "left", "bottom", "right", "between"};

  /** The sides, null for none. */
  public final Object[][] sides = new Object[5][];
  /** The distance of each side from the text, in points. */
  public final float[] space = new float[5];
  /** The shading, or null. */
  public Color fill;

  /**
   * Reads the borders under a property (e.g. "w:pBdr/") and the shading (w:shd w:fill) of
   * attributes; returns null when there are neither.
   *
   * @param shading the shading key, e.g. "w:shd", or null to read none
   */
  public static BorderBox read(AttributeMap2 a, String prefix, String shading, ResolveMode mode) {
    BorderBox b = new BorderBox();
    boolean any = false;
    for (int i = 0; i < SIDES.length; i++) {
      String key = prefix + "w:" + SIDES[i];
      b.sides[i] = side(a, key, mode);
      Object space = a.getAttribute(key + "@w:space", mode, AttributeValue.False);
      b.space[i] = b.sides[i] == null || space == null ? 0 : number(space, 0);
      any |= b.sides[i] != null;
    }
    b.fill = shading == null ? null : fill(a, shading, mode);
    return any || b.fill != null ? b : null;
  }

  /**
   * Returns a border as {style name, width in points, colour}, or null for none or "nil".
   */
  public static Object[] side(AttributeMap2 a, String key, ResolveMode mode) {
    Object style = a.getAttribute(key, mode, AttributeValue.False);
    if (style == null || "nil".equals(style) || "none".equals(style)) {
      return null;
    }
    Object sz = a.getAttribute(key + "@w:sz", mode, AttributeValue.False);
    Color c = color(a.getAttribute(key + "@w:color", mode, AttributeValue.False));
    return new Object[] {style.toString(), sz == null ? 0.5f : Math.max(0.25f, number(sz, 4) / 8), c == null ? Color.BLACK : c};
  }

  /** Returns the fill colour of a shading key (its w:fill), or null for none or auto. */
  public static Color fill(AttributeMap2 a, String key, ResolveMode mode) {
    return color(a.getAttribute(key + "@w:fill", mode, AttributeValue.False));
  }

  /** Returns a colour given as six hex digits, or null for none, "auto" or a bad value. */
  private static Color color(Object v) {
    try {
      return v == null || "auto".equals(v) ? null : new Color(Integer.parseInt(v.toString(), 16));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private static float number(Object v, float defaultValue) {
    try {
      return Float.parseFloat(v.toString());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /** Returns the room in points a side's lines take across, 0 for none. */
  public float width(int side) {
    return sides[side] == null ? 0 : BorderPainter.extent((String) sides[side][0], (Float) sides[side][1]);
  }

  /** Returns the room a side takes beside the text: its width and its distance. */
  public float room(int side) {
    return width(side) + space[side];
  }

  /** Returns whether another box has the same sides and shading, so that the two join. */
  public boolean sameAs(BorderBox o) {
    return o != null && Arrays.deepEquals(sides, o.sides) && Arrays.equals(space, o.space) && Objects.equals(fill, o.fill);
  }

  /**
   * Paints the shading and the sides of a part of the box between the outer edges of its
   * borders, with a border above it and the bottom border when asked.
   *
   * @param topSide the border above the part: 0 the top, 4 the between border, -1 none
   * @param topLine the y of the outer edge of the border above
   */
  public void paint(Graphics2D g, float left, float top, float right, float bottom, int topSide, float topLine, boolean withBottom) {
    if (fill != null) {
      g.setColor(fill);
      g.fill(new Rectangle2D.Float(left, top, right - left, bottom - top));
    }
    if (topSide >= 0 && sides[topSide] != null) {
      float ty = topLine + width(topSide) / 2;
      line(g, sides[topSide], left, ty, right, ty);
    }
    if (withBottom && sides[2] != null) {
      float by = bottom - width(2) / 2;
      line(g, sides[2], left, by, right, by);
    }
    if (sides[1] != null) {
      float lx = left + width(1) / 2;
      line(g, sides[1], lx, top, lx, bottom);
    }
    if (sides[3] != null) {
      float rx = right - width(3) / 2;
      line(g, sides[3], rx, top, rx, bottom);
    }
  }

  private static void line(Graphics2D g, Object[] side, float x1, float y1, float x2, float y2) {
    BorderPainter.paintLine(g, (String) side[0], (Float) side[1], (Color) side[2], x1, y1, x2, y2);
  }
}
