package com.tf.write.viewer.ui.control.ruler;

import com.tf.write.event.RulerEvent;
import com.tf.write.event.RulerListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.BiConsumer;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

/**
 * A horizontal or vertical ruler beside the page. It shows the page, its text columns
 * (a RulerRangeModel) and, on a horizontal ruler, the indents and tab stops of the paragraph in
 * the active column. On a horizontal ruler the user drags the first-line, left and right indent
 * markers, the tab stops (off the ruler to remove one), and the ends of the columns, and clicks
 * to set a tab stop; each change goes to the RulerListeners. All lengths are in twips; indents
 * and tab stops are measured from the start of the active column, columns from the page edge.
 */
public class Ruler extends JComponent {

  private static final long serialVersionUID = 1L;

  /** Marker states: a disabled marker is shown in gray and can't be dragged. */
  public static final int DISABLED = 0;
  public static final int ENABLED = 1;

  /** The thickness of a ruler in twips (24 pixels). */
  public static final int RULER_HEIGHT = 480;

  /** A blank image the size of an indent marker; markers are drawn centred where it sits. */
  public static final Image MARKER_IMAGE = new BufferedImage(9, 8, BufferedImage.TYPE_INT_ARGB);

  private static final int NONE = -1;
  private static final int LEFT = 0;
  private static final int FIRST = 1;
  private static final int RIGHT = 2;
  private static final int TAB = 3;
  private static final int COLUMN = 4;

  /** How near, in pixels, a press must be to a marker to grab it. */
  private static final int GRAB = 5;

  private final int orientation;
  private final Component editor;
  private final Component owner;
  private final MouseInputAdapter dragger = new Dragger();
  private int tabType;
  private int length;
  private int origin;
  private int scrollOffset;
  private int zoomPercent = 100;
  private boolean metric;
  private RulerRangeModel rangeModel;
  private int leftIndent;
  private int rightIndent;
  private int firstLineIndent;
  private int defaultTabStop = 720;
  private int leftState = ENABLED;
  private int rightState = ENABLED;
  private int firstLineState = ENABLED;
  private Color markColor = Color.black;
  private TabStopRange tabStops = new TabStopRange();
  private int[] gridRanges = new int[0];
  private int gridOffset;
  private boolean mixedRanges;
  private boolean cellLayout;
  private int[] cellPositions = new int[0];
  private int[] cellMargins = new int[0];

  /** The marker being dragged, its tab stop or column index, and its value while dragged. */
  private int dragged = NONE;
  private int dragIndex;
  private int dragValue;
  private boolean dragOff;

  /**
   * Constructor
   * @param orientation 0 horizontal, 1 vertical
   * @param tabType the alignment of the tab stops a click sets (see TabStop)
   * @param editor the text component; it gets the focus back after a drag
   * @param owner the component that draws the drag line; show events give positions in it
   */
  public Ruler(int orientation, int tabType, Component editor, Component owner) {
    this.orientation = orientation;
    this.tabType = tabType;
    this.editor = editor;
    this.owner = owner;
    setOpaque(true);
    setBackground(UIManager.getColor("Panel.background"));
    if (orientation == 0) {
      addMouseListener(dragger);
      addMouseMotionListener(dragger);
    }
  }

  /**
   * @param pixels a length in pixels at 100%
   * @return the length in twips
   */
  public static int toDocumentUnits(int pixels) {
    return pixels * 20;
  }

  /**
   * @param twips a position a show event gives
   * @return the position in pixels in the owner
   */
  public static int toScreenPosition(int twips) {
    return Math.round(twips / 20f);
  }

  public void addRulerListener(RulerListener listener) {
    listenerList.add(RulerListener.class, listener);
  }

  public void removeRulerListener(RulerListener listener) {
    listenerList.remove(RulerListener.class, listener);
  }

  /**
   * Stops taking mouse input.
   */
  public void dispose() {
    removeMouseListener(dragger);
    removeMouseMotionListener(dragger);
  }

  /**
   * @return 0 horizontal, 1 vertical
   */
  public int getOrientation() {
    return orientation;
  }

  /**
   * @param origin where the page edge is in the document view, in twips at 100%
   */
  public void setOrigin(int origin) {
    this.origin = origin;
  }

  public int getOrigin() {
    return origin;
  }

  /**
   * @param scrollOffset how far the view is scrolled, in pixels
   */
  public void setScrollOffset(int scrollOffset) {
    this.scrollOffset = scrollOffset;
  }

  public void setZoomPercent(int zoomPercent) {
    this.zoomPercent = zoomPercent;
    repaint();
  }

  /**
   * @param metric true to number the ruler in centimetres, false in inches
   */
  public void setMetric(boolean metric) {
    this.metric = metric;
  }

  /**
   * @param length the page width (height for a vertical ruler)
   */
  public void setLength(int length) {
    this.length = length;
  }

  /**
   * @param rangeModel the text columns
   * @param layout the page layout the columns come from (1 plain, 2 mirrored, -2 centred,
   *     0 vertical); the columns already hold its effect, so the ruler draws all alike
   */
  public void setRangeModel(RulerRangeModel rangeModel, int layout) {
    this.rangeModel = rangeModel;
    repaint();
  }

  public RulerRangeModel getRangeModel() {
    return rangeModel;
  }

  /**
   * @param index the column holding the caret
   */
  public void setActiveIndex(int index) {
    if (rangeModel != null) {
      rangeModel.setActiveIndex(index);
    }
  }

  public void setLeftIndent(int leftIndent) {
    this.leftIndent = leftIndent;
  }

  public void setRightIndent(int rightIndent) {
    this.rightIndent = rightIndent;
  }

  /**
   * @param firstLineIndent the first line's indent from the left indent (negative: hanging)
   */
  public void setFirstLineIndent(int firstLineIndent) {
    this.firstLineIndent = firstLineIndent;
  }

  /**
   * @param tabStops the paragraph's tab stops; the ruler keeps a copy
   */
  public void setTabStops(TabStopRange tabStops) {
    this.tabStops = tabStops == null ? new TabStopRange() : tabStops.copy();
    repaint();
  }

  /**
   * @param defaultTabStop the distance between the default stops after the last tab stop
   */
  public void setDefaultTabStop(int defaultTabStop) {
    this.defaultTabStop = defaultTabStop;
  }

  /**
   * @param tabType the alignment of the tab stops a click sets
   */
  public void setTabType(int tabType) {
    this.tabType = tabType;
  }

  /**
   * @param markColor the color of the indent markers
   */
  public void setMarkColor(Color markColor) {
    this.markColor = markColor;
    repaint();
  }

  public void setLeftIndentState(int state) {
    leftState = state;
  }

  public void setRightIndentState(int state) {
    rightState = state;
  }

  public void setFirstLineState(int state) {
    firstLineState = state;
  }

  /**
   * @param ranges the widths of the section's text columns, from the grid offset on
   */
  public void setGridRanges(int[] ranges) {
    gridRanges = ranges;
    repaint();
  }

  /**
   * @param offset where the first text column of the grid starts, from the page edge
   */
  public void setGridOffset(int offset) {
    gridOffset = offset;
  }

  /**
   * @param mixed true when the columns differ in width; their borders cannot be dragged then
   */
  public void setMixedRanges(boolean mixed) {
    mixedRanges = mixed;
  }

  /**
   * @param cellLayout true while the ruler shows the table cell at the caret
   */
  public void setCellLayout(boolean cellLayout) {
    this.cellLayout = cellLayout;
    repaint();
  }

  /**
   * @return true while the ruler shows a table cell, so that a column drag resizes the cell
   */
  public boolean isCellRuler() {
    return cellLayout;
  }

  /**
   * @param positions the borders of the cells of the row, from the table's left (the start of
   *     the text column)
   */
  public void setCellPositions(int[] positions) {
    cellPositions = positions == null ? new int[0] : positions;
    repaint();
  }

  /**
   * @param margins the left and right margins of the table's cells
   */
  public void setCellMargins(int[] margins) {
    cellMargins = margins == null ? new int[0] : margins;
    repaint();
  }

  @Override
  protected void paintComponent(Graphics g) {
    boolean across = orientation == 0;
    int along = across ? getWidth() : getHeight();
    int thick = across ? getHeight() : getWidth();
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(Color.gray);
    fill(g, toScreen(0), 3, toScreen(length) - toScreen(0), thick - 6);
    g.setColor(Color.white);
    if (rangeModel != null) {
      for (RulerRange r : rangeModel) {
        fill(g, toScreen(r.getStart()), 3, toScreen(r.getStart() + r.getWidth()) - toScreen(r.getStart()), thick - 6);
      }
    }

    // ticks every 1/8 inch or 1/4 cm from the active column's start, numbered every inch or cm
    double unit = metric ? 1440 / 2.54 : 1440;
    int parts = metric ? 4 : 8;
    int base = active() == null ? 0 : active().getStart();
    g.setColor(Color.black);
    g.setFont(getFont() == null ? null : getFont().deriveFont(9f));
    for (int n = (int) Math.ceil(-base * parts / unit); base + n * unit / parts <= length; n++) {
      int p = toScreen((int) Math.round(base + n * unit / parts));
      if (p < 0 || p > along) {
        continue;
      }
      if (n % parts == 0 && n != 0 && across) {
        String s = String.valueOf(Math.abs(n / parts));
        g.drawString(s, p - g.getFontMetrics().stringWidth(s) / 2, thick / 2 + 4);
      } else if (n % parts == 0 && n != 0) {
        g.drawString(String.valueOf(Math.abs(n / parts)), 4, p + 4);
      } else {
        int tick = n % (parts / 2) == 0 ? 4 : 2;
        line(g, p, thick / 2 - tick / 2, p, thick / 2 + tick / 2);
      }
    }
    if (across && active() != null) {
      paintTabsAndIndents(g, thick);
    }
    if (across) {
      paintBorders(g, thick);
    }
  }

  /** Draws the column borders of the grid, or the cell borders and margins in a table. */
  private void paintBorders(Graphics g, int thick) {
    g.setColor(Color.darkGray);
    if (cellLayout && active() != null) {
      int left = active().getStart();
      for (int i = 0; i < cellPositions.length; i++) {
        int x = left + cellPositions[i];
        if (cellMargins.length == 2) {
          g.setColor(Color.lightGray);
          g.fillRect(toScreen(x - cellMargins[1]), 3, toScreen(x + cellMargins[0]) - toScreen(x - cellMargins[1]), thick - 6);
        }
        g.setColor(Color.darkGray);
        g.fillRect(toScreen(x) - 2, 3, 4, thick - 6);
      }
    } else {
      int x = gridOffset;
      for (int i = 0; i < gridRanges.length - 1; i++) {
        x += gridRanges[i];
        line(g, toScreen(x), 3, toScreen(x), thick - 4);
      }
    }
  }

  private void paintTabsAndIndents(Graphics g, int thick) {
    RulerRange r = active();
    int last = leftIndent;
    g.setColor(Color.black);
    for (int i = 0; i < tabStops.size(); i++) {
      int x = toScreen(position(TAB, i));
      int y = thick - 6;
      switch (tabStops.get(i).getAlignment()) {
        case 1:
          g.drawLine(x - 3, y, x + 3, y);
          g.drawLine(x, y - 5, x, y);
          break;
        case 2:
          g.drawLine(x - 5, y, x, y);
          g.drawLine(x, y - 5, x, y);
          break;
        case 3:
          g.drawLine(x - 3, y, x + 3, y);
          g.drawLine(x, y - 5, x, y);
          g.fillRect(x + 2, y - 3, 2, 2);
          break;
        case 4:
          g.drawLine(x, y - 6, x, y);
          break;
        default:
          g.drawLine(x, y, x + 5, y);
          g.drawLine(x, y - 5, x, y);
      }
      last = Math.max(last, tabStops.get(i).getPosition());
    }
    g.setColor(Color.darkGray);
    for (int p = defaultTabStop * (last / Math.max(1, defaultTabStop) + 1); defaultTabStop > 0 && p < r.getWidth(); p += defaultTabStop) {
      int x = toScreen(r.getStart() + p);
      g.drawLine(x, thick - 3, x, thick - 1);
    }
    int half = MARKER_IMAGE.getWidth(null) / 2;
    int x = toScreen(position(FIRST, 0));
    g.setColor(firstLineState == ENABLED ? markColor : Color.gray);
    g.fillPolygon(new int[] {x - half, x + half, x}, new int[] {0, 0, half}, 3);
    x = toScreen(position(LEFT, 0));
    g.setColor(leftState == ENABLED ? markColor : Color.gray);
    g.fillPolygon(new int[] {x - half, x + half, x}, new int[] {thick - 4, thick - 4, thick - 4 - half}, 3);
    g.drawRect(x - half, thick - 4, 2 * half, 3);
    x = toScreen(position(RIGHT, 0));
    g.setColor(rightState == ENABLED ? markColor : Color.gray);
    g.fillPolygon(new int[] {x - half, x + half, x}, new int[] {thick - 1, thick - 1, thick - 1 - half}, 3);
  }

  /** Fills a rectangle given along and across the ruler. */
  private void fill(Graphics g, int a, int b, int along, int across) {
    if (orientation == 0) {
      g.fillRect(a, b, along, across);
    } else {
      g.fillRect(b, a, across, along);
    }
  }

  /** Draws a line given along and across the ruler. */
  private void line(Graphics g, int a1, int b1, int a2, int b2) {
    if (orientation == 0) {
      g.drawLine(a1, b1, a2, b2);
    } else {
      g.drawLine(b1, a1, b2, a2);
    }
  }

  /**
   * @return the pixel offset along the ruler of a position from the page edge; a horizontal
   *     ruler's origin counts from a vertical ruler's width left of it (see WritePanel)
   */
  private int toScreen(int twips) {
    return (int) Math.round((origin + twips) * zoomPercent / 2000.0) - scrollOffset + lead();
  }

  /** @return the position from the page edge under a pixel offset along the ruler */
  private int toTwips(int pixel) {
    return (int) Math.round((pixel - lead() + scrollOffset) * 2000.0 / zoomPercent) - origin;
  }

  private int lead() {
    return orientation == 0 ? toScreenPosition(RULER_HEIGHT) : 0;
  }

  private RulerRange active() {
    int i = rangeModel == null ? -1 : rangeModel.getActiveIndex();
    return i < 0 ? null : rangeModel.get(i);
  }

  /** @return the value of a marker: the dragged value while it is dragged, else the set one */
  private int value(int marker, int index) {
    if (dragged == marker && dragIndex == index) {
      return dragValue;
    }
    switch (marker) {
      case LEFT:
        return leftIndent;
      case FIRST:
        return firstLineIndent;
      case RIGHT:
        return rightIndent;
      case TAB:
        return tabStops.get(index).getPosition();
      default:
        return rangeModel.get(index).getWidth();
    }
  }

  /** @return where a marker is, from the page edge */
  private int position(int marker, int index) {
    RulerRange r = active();
    switch (marker) {
      case LEFT:
        return r.getStart() + value(LEFT, 0);
      case FIRST:
        return r.getStart() + value(LEFT, 0) + value(FIRST, 0);
      case RIGHT:
        return r.getStart() + r.getWidth() - value(RIGHT, 0);
      case TAB:
        return r.getStart() + value(TAB, index);
      default:
        return rangeModel.get(index).getStart() + value(COLUMN, index);
    }
  }

  /** @return the value a marker gets when dragged to a position from the page edge */
  private int valueAt(int marker, int index, int position) {
    RulerRange r = active();
    switch (marker) {
      case LEFT:
      case TAB:
        return position - r.getStart();
      case FIRST:
        return position - r.getStart() - leftIndent;
      case RIGHT:
        return r.getStart() + r.getWidth() - position;
      default:
        return Math.max(0, position - rangeModel.get(index).getStart());
    }
  }

  private boolean near(int marker, int index, int x) {
    return Math.abs(toScreen(position(marker, index)) - x) <= GRAB;
  }

  private void fire(BiConsumer<RulerListener, RulerEvent> call, RulerEvent event) {
    for (RulerListener listener : listenerList.getListeners(RulerListener.class)) {
      call.accept(listener, event);
    }
  }

  /** @return a show event for the dragged marker, its left edge given in twips in the owner */
  private RulerEvent showEvent() {
    int x = toScreen(position(dragged, dragIndex)) - MARKER_IMAGE.getWidth(null) / 2;
    Point p = SwingUtilities.convertPoint(this, x, 0, owner);
    return new RulerEvent(null, 0, toDocumentUnits(p.x), 0, 0);
  }

  /**
   * Picks up a marker on press, moves it on drag and reports the change on release.
   */
  private class Dragger extends MouseInputAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
      RulerRange r = active();
      if (r == null || !SwingUtilities.isLeftMouseButton(e)) {
        return;
      }
      int x = e.getX();
      boolean top = e.getY() < getHeight() / 2;
      dragIndex = 0;
      if (top && firstLineState == ENABLED && near(FIRST, 0, x)) {
        dragged = FIRST;
      } else if (!top && leftState == ENABLED && near(LEFT, 0, x)) {
        dragged = LEFT;
      } else if (!top && rightState == ENABLED && near(RIGHT, 0, x)) {
        dragged = RIGHT;
      } else {
        for (int i = 0; i < tabStops.size() && dragged == NONE; i++) {
          if (near(TAB, i, x)) {
            dragged = TAB;
            dragIndex = i;
          }
        }
        for (int i = 0; i < rangeModel.size() - 1 && dragged == NONE && !mixedRanges; i++) {
          if (near(COLUMN, i, x)) {
            dragged = COLUMN;
            dragIndex = i;
          }
        }
      }
      if (dragged == NONE) {
        int p = toTwips(x);
        if (p > r.getStart() && p < r.getStart() + r.getWidth()) {
          TabStop stop = new TabStop(tabType, p - r.getStart());
          fire(RulerListener::onTabStopAdded, new RulerEvent(stop, tabType, stop.getPosition(), 0, 0));
        }
        return;
      }
      dragValue = value(dragged, dragIndex);
      dragOff = false;
      fire(RulerListener::onRulerDragStart, new RulerEvent(null, 0, position(dragged, dragIndex), 0, 0));
      fire(RulerListener::onRulerShow, showEvent());
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      if (dragged == NONE) {
        return;
      }
      dragValue = valueAt(dragged, dragIndex, toTwips(e.getX()));
      dragOff = dragged == TAB && (e.getY() < -getHeight() || e.getY() > 2 * getHeight());
      fire(RulerListener::onRulerShow, showEvent());
      repaint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if (dragged == NONE) {
        return;
      }
      int marker = dragged;
      dragged = NONE;
      int old = value(marker, dragIndex);
      Integer value = Integer.valueOf(dragValue);
      if (marker == TAB && dragOff) {
        TabStop stop = tabStops.get(dragIndex);
        fire(RulerListener::onTabStopRemoved, new RulerEvent(stop, stop.getAlignment(), old, 0, 0));
      } else if (dragValue == old) {
        // not moved: nothing changes
      } else if (marker == LEFT) {
        leftIndent = dragValue;
        fire(RulerListener::onLeftMarginChanged, new RulerEvent(value, 0, position(LEFT, 0), 0, 0));
      } else if (marker == FIRST) {
        firstLineIndent = dragValue;
        fire(RulerListener::onFirstLineChanged, new RulerEvent(value, 0, position(FIRST, 0), 0, 0));
      } else if (marker == RIGHT) {
        rightIndent = dragValue;
        fire(RulerListener::onRightMarginChanged, new RulerEvent(value, 0, position(RIGHT, 0), 0, 0));
      } else if (marker == TAB) {
        TabStop stop = tabStops.get(dragIndex).copy();
        stop.setPosition(dragValue);
        fire(RulerListener::onTabStopMoved, new RulerEvent(stop, stop.getAlignment(), old, 0, 0));
      } else {
        fire(RulerListener::onColumnDrag, new RulerEvent(value, 0, position(COLUMN, dragIndex), dragIndex, dragValue));
      }
      fire(RulerListener::onRulerHide, new RulerEvent(null, 0, 0, 0, 0));
      fire(RulerListener::onRulerDragEnd, new RulerEvent(null, 0, 0, 0, 0));
      if (editor != null) {
        editor.requestFocusInWindow();
      }
      repaint();
    }
  }
}
