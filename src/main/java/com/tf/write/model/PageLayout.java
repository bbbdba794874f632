package com.tf.write.model;

import java.awt.Insets;

/**
 * The page of a section as its properties (w:sectPr) set it: paper size, margins, header and
 * footer distances and text columns, in twips. Missing values take the defaults of a new
 * document (Letter, 1 inch top and bottom, 1.25 inch left and right, one column).
 */
public class PageLayout implements PageInfo {

  private final int width;
  private final int height;
  private final Insets margins;
  private final int headerDistance;
  private final int footerDistance;
  private final int columns;
  private final int columnSpace;
  private final boolean titlePage;
  private final boolean continuous;

  /**
   * Reads the page of a section's (resolved) attributes.
   */
  public PageLayout(AttributeMap2 a) {
    width = get(a, "w:pgSz@w:w", 12240);
    height = get(a, "w:pgSz@w:h", 15840);
    margins = new Insets(get(a, "w:pgMar@w:top", 1440), get(a, "w:pgMar@w:left", 1800),
        get(a, "w:pgMar@w:bottom", 1440), get(a, "w:pgMar@w:right", 1800));
    headerDistance = get(a, "w:pgMar@w:header", 720);
    footerDistance = get(a, "w:pgMar@w:footer", 720);
    columns = Math.max(1, get(a, "w:cols@w:num", 1));
    columnSpace = get(a, "w:cols@w:space", 720);
    Object t = a.getAttribute("w:titlePg", AttributeKey.Option, AttributeValue.False);
    titlePage = t != null && !"off".equals(t) && !"false".equals(t) && !"0".equals(t);
    continuous = "continuous".equals(a.getAttribute("w:type", AttributeKey.Option, AttributeValue.False));
  }

  private static int get(AttributeMap2 a, String key, int defaultValue) {
    Object v = a.getAttribute(key, AttributeKey.Option, AttributeValue.False);
    try {
      return v == null ? defaultValue : Math.abs((int) Double.parseDouble(v.toString()));
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public Insets getMargins() {
    return (Insets) margins.clone();
  }

  /** Returns the distance of the header from the top edge. */
  public int getHeaderDistance() {
    return headerDistance;
  }

  /** Returns the distance of the footer from the bottom edge. */
  public int getFooterDistance() {
    return footerDistance;
  }

  /** Returns the number of text columns. */
  public int getColumnCount() {
    return columns;
  }

  /** Returns the space between text columns. */
  public int getColumnSpace() {
    return columnSpace;
  }

  /** Returns whether the first page of the section has its own header and footer. */
  public boolean isTitlePage() {
    return titlePage;
  }

  /** Returns whether the section starts on the page where the previous one ends. */
  public boolean isContinuous() {
    return continuous;
  }

  /**
   * Returns whether another layout has the same paper size and margins, so that column widths
   * mean the same in both.
   */
  public boolean isSameLayout(PageLayout other) {
    return other != null && width == other.width && height == other.height && margins.equals(other.margins);
  }
}
