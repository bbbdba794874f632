package com.tf.write.viewer.ui.dlg;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A small preview that a {@link DirectionGroup} lets the user pick; a picked preview has a thick
 * frame.
 */
public abstract class TitledPreviewPanel extends JPanel {

  private boolean previewEnabled = true;

  /**
   * Constructor
   * @param title the id of the preview, kept as its name
   */
  public TitledPreviewPanel(String title) {
    setName(title);
    setBackground(Color.WHITE);
    setSelected(false);
  }

  /** Paints the preview itself. */
  public abstract void paintPreview(Graphics g);

  /** Shows the preview greyed out and unpickable when false. */
  public void setPreviewEnabled(boolean enabled) {
    previewEnabled = enabled;
    setEnabled(enabled);
    repaint();
  }

  /** Frames the preview as picked or not. */
  void setSelected(boolean selected) {
    setBorder(BorderFactory.createLineBorder(selected ? Color.BLUE : Color.GRAY, selected ? 3 : 1));
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    paintPreview(g);
    if (!previewEnabled) {
      g.setColor(new Color(255, 255, 255, 128));
      g.fillRect(0, 0, getWidth(), getHeight());
    }
  }
}
