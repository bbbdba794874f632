package com.tf.drawing;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the suite's shared drawing engine: the pictures (blips) of a document.
 */
public class BlipStore {

  private final List<Image> images = new ArrayList<>();

  /**
   * Adds a picture and returns its index.
   */
  public int add(Image image) {
    images.add(image);
    return images.size() - 1;
  }

  public Image get(int index) {
    return images.get(index);
  }

  public int getCount() {
    return images.size();
  }

  /**
   * One line per picture: its index and size in pixels.
   */
  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < images.size(); i++) {
      Image image = images.get(i);
      buf.append(i).append(": ").append(image.getWidth(null)).append('x')
          .append(image.getHeight(null)).append('\n');
    }
    return buf.toString();
  }
}
