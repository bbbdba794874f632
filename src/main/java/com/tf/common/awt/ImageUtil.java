package com.tf.common.awt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads and cuts images.
 */
public final class ImageUtil {

  private ImageUtil() {
  }

  /**
   * Returns the image at the classpath path (with or without a leading "/"), fully loaded, or
   * null when it is missing.
   */
  public static Image getImage(String path) {
    URL url = ImageUtil.class.getResource(path.startsWith("/") ? path : "/" + path);
    try {
      return (url != null) ? ImageIO.read(url) : null;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Returns a copy of the part of the image inside the rectangle. */
  public static Image getSubImage(Image image, Rectangle r) {
    BufferedImage part = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);
    Graphics g = part.getGraphics();
    g.drawImage(image, -r.x, -r.y, null);
    g.dispose();
    return part;
  }
}
