package com.tf.write.model;

import java.awt.Color;

/**
 * The colour of the bar marking changed lines.
 */
public enum LineInBalloonsValue {
  Auto(Color.BLACK), ByAuthor(Color.BLUE), Black(Color.BLACK), Blue(Color.BLUE),
  Green(Color.GREEN.darker()), Red(Color.RED);

  private final Color color;

  LineInBalloonsValue(Color color) {
    this.color = color;
  }

  /** Returns the colour of the bar; ByAuthor gives the colour previews show for it. */
  public Color getColor() {
    return color;
  }
}
