package com.tf.write.editor.ui;

import com.tf.write.model.EditContext;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The viewport that shows the document's edit context, scrolled by two scroll bars that lie
 * outside it (the document panel places the rulers between them).
 */
public class EditorViewport extends JViewport implements ChangeListener, AdjustmentListener {

  private final JScrollBar horizontal;

  private final JScrollBar vertical;

  private boolean syncing;

  /**
   * @param horizontal the horizontal scroll bar
   * @param vertical the vertical scroll bar
   * @param editContext the document shown
   */
  public EditorViewport(JScrollBar horizontal, JScrollBar vertical, EditContext editContext) {
    this.horizontal = horizontal;
    this.vertical = vertical;
    setView(editContext);
    addChangeListener(this);
    horizontal.addAdjustmentListener(this);
    vertical.addAdjustmentListener(this);
  }

  /** Sets the scroll bars to the part of the document shown. */
  public void stateChanged(ChangeEvent e) {
    syncing = true;
    Dimension view = getViewSize();
    Dimension extent = getExtentSize();
    Point p = getViewPosition();
    horizontal.setValues(p.x, extent.width, 0, Math.max(view.width, extent.width));
    vertical.setValues(p.y, extent.height, 0, Math.max(view.height, extent.height));
    horizontal.setUnitIncrement(16);
    vertical.setUnitIncrement(16);
    syncing = false;
  }

  /** Scrolls the document to the scroll bars' values. */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    if (!syncing)
      setViewPosition(new Point(horizontal.getValue(), vertical.getValue()));
  }
}
