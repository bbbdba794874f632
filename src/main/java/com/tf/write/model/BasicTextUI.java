package com.tf.write.model;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Lays out, paints and hit-tests an editor's document through a {@link RootView}, built when
 * first needed and again after {@link #invalidate()}: the print layout in layout mode 11 and
 * in the print preview, else the normal view; or a view set with {@link #setView(ViewElement)}.
 */
public class BasicTextUI extends TextUI {

  private static final Color DESK = new Color(0x90, 0x90, 0x90);

  private RootView root;
  private EditContext owner;
  private ViewElement view;
  private boolean printPreview;
  private boolean suspended;
  private float zoomBeforePreview = 1f;
  private int layoutModeBeforePreview = 11;
  /** The balloon mode the layout was made for; the reviewing toolbar changes it without telling. */
  private BalloonMode balloonMode;

  /**
   * Returns the root view of an editor, laying the document out if needed.
   */
  public RootView getRootView(EditContext ec) {
    owner = ec;
    if (root == null || root.getEditContext() != ec || balloonMode != BalloonSettings.getBalloonMode()) {
      balloonMode = BalloonSettings.getBalloonMode();
      root = new RootView(ec, view, view == null && (printPreview || ec.getLayoutMode() == 11));
    }
    return root;
  }

  /** Drops the layout; the next use lays the document out again. */
  public void invalidate() {
    root = null;
  }

  /**
   * Shows a view (such as a preview page) instead of the document's layout.
   */
  public void setView(ViewElement view) {
    this.view = view;
    root = null;
  }

  /**
   * Stops laying out and painting, e.g. while a document loads.
   */
  public void suspendFormatting() {
    suspended = true;
  }

  /**
   * Lays the editor's document out again now and shows it.
   */
  public void resumeFormattingImmediately() {
    suspended = false;
    root = null;
    if (owner != null) {
      getRootView(owner);
      owner.revalidate();
      owner.repaint();
    }
  }

  /**
   * Paints an editor's layout at its zoom, with its selection.
   */
  public void paint(Graphics g, EditContext ec) {
    if (suspended) {
      return;
    }
    RootView r = getRootView(ec);
    Rectangle clip = g.getClipBounds();
    if (view == null) {
      // the desk around the pages, or the white paper of the normal view
      g.setColor(printPreview || ec.getLayoutMode() == 11 ? DESK : Color.WHITE);
      if (clip != null) {
        ((Graphics2D) g).fill(clip);
      } else {
        g.fillRect(0, 0, ec.getWidth(), ec.getHeight());
      }
    }
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      g2.translate(r.getOriginX(), 0);
      r.paint(g2, null, ec.getSelectionStart(), ec.getSelectionEnd());
    } finally {
      g2.dispose();
    }
  }

  /** Returns the size of an editor's layout at its zoom. */
  public Dimension getPreferredSize(EditContext ec) {
    RootView r = getRootView(ec);
    return new Dimension((int) Math.ceil(r.getPreferredSpan(0)), (int) Math.ceil(r.getPreferredSpan(1)));
  }

  @Override
  public Rectangle modelToView(EditContext ec, int offset) throws DocumentException {
    return getRootView(ec).modelToView(ec, offset);
  }

  /** Returns the offset nearest a point in an editor's pixels. */
  public int viewToModel(EditContext ec, Point p) {
    return getRootView(ec).viewToModel(p);
  }

  @Override
  public float setPrintPreviewMode(boolean preview) {
    if (owner == null || preview == printPreview) {
      return -1f;
    }
    if (preview) {
      zoomBeforePreview = owner.getZoom();
      layoutModeBeforePreview = owner.getLayoutMode();
    }
    printPreview = preview;
    root = null;
    return zoomBeforePreview;
  }

  @Override
  public int getLayoutModeBeforePreview() {
    return layoutModeBeforePreview;
  }
}
