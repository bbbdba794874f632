package com.tf.writefilter.xmlmodel;

/**
 * Stand-in for the suite's document filter library: a colour value of the document model, an
 * ARGB colour or {@link #NONE} (no colour).
 */
public final class ColorValue {

  /** No colour. */
  public static final ColorValue NONE = new ColorValue(0, true);

  private final int rgb;
  private final boolean none;

  /**
   * A colour from its ARGB value, as Color.getRGB gives it.
   */
  public ColorValue(int rgb) {
    this(rgb, false);
  }

  private ColorValue(int rgb, boolean none) {
    this.rgb = rgb;
    this.none = none;
  }

  public int getRgb() {
    return rgb;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ColorValue && ((ColorValue) o).rgb == rgb && ((ColorValue) o).none == none;
  }

  @Override
  public int hashCode() {
    return 31 * rgb + (none ? 1 : 0);
  }
}
