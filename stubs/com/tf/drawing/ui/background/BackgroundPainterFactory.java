package com.tf.drawing.ui.background;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Stand-in for the suite's shared drawing engine: chooses the background painter for the
 * display.
 */
public final class BackgroundPainterFactory {

  private BackgroundPainterFactory() {
  }

  /**
   * A gradient painter on a display of more than 256 colours, else a solid one.
   */
  public static BackgroundPainter create() {
    boolean manyColors = !GraphicsEnvironment.isHeadless()
        && Toolkit.getDefaultToolkit().getColorModel().getPixelSize() > 8;
    return new BackgroundPainter(manyColors);
  }
}
