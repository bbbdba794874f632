package com.tf.write.model;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * A view of a part of the document: a box in the layout, in points at 100 % from the top left
 * of the whole layout, over the offsets of the element it shows. Plain instances group other
 * views, e.g. the cells of a table row.
 */
public class ViewElement extends ViewNode {

  /** The element shown, or null. */
  protected Element element;
  /** The bounds, in points at 100 %. */
  public float x;
  public float y;
  public float width;
  public float height;
  /**
   * How the children are turned for vertical text (w:textFlow): 90 clockwise (reading down, the
   * first line at the right), -90 counterclockwise (reading up, the first line at the left), 0
   * not. Turned children are laid out from this view's top left, their lines as long as it is high.
   */
  public int turn;
  /** The offsets covered: from start to before end. */
  protected int start;
  protected int end;

  /**
   * Creates a view of an element, covering its offsets.
   */
  public ViewElement(Element element) {
    this.element = element;
    if (element != null) {
      start = element.getStartOffset();
      end = element.getEndOffset();
    }
  }

  /** Returns the element shown, or null. */
  public Element getElement() {
    return element;
  }

  /** Returns a child view. */
  public ViewElement getView(int index) {
    return (ViewElement) children.get(index);
  }

  /** Returns the first offset covered. */
  public int getStartOffset() {
    return start;
  }

  /** Returns the offset after the last one covered. */
  public int getEndOffset() {
    return end;
  }

  /** Moves this view and its children. */
  public void moveBy(float dx, float dy) {
    x += dx;
    y += dy;
    for (ViewNode c : children) {
      ((ViewElement) c).moveBy(dx, dy);
    }
  }

  /** Returns the transform from the layout of the children to the page, or null when they are not turned. */
  public AffineTransform getTurn() {
    if (turn == 0) {
      return null;
    }
    AffineTransform t = AffineTransform.getTranslateInstance(turn > 0 ? x + width : x, turn > 0 ? y : y + height);
    t.rotate(Math.toRadians(turn));
    t.translate(-x, -y);
    return t;
  }

  /**
   * Paints the view in layout coordinates, highlighting the selection between two offsets.
   */
  public void paint(Graphics2D g, int selectionStart, int selectionEnd) {
    if (turn != 0) {
      g = (Graphics2D) g.create();
      g.transform(getTurn());
    }
    java.awt.Rectangle clip = g.getClipBounds();
    for (ViewNode c : children) {
      ViewElement v = (ViewElement) c;
      if (clip == null || v.height == 0 || clip.intersects(v.x - 4, v.y - 4, v.width + 8, v.height + 8)) {
        v.paint(g, selectionStart, selectionEnd);
      }
    }
    if (turn != 0) {
      g.dispose();
    }
  }
}
