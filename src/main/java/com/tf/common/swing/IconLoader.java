package com.tf.common.swing;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons from the classpath. Paths are absolute, with or without a leading "/". An icon
 * missing from the classpath is replaced by a blank one, so the user interface still builds.
 */
public final class IconLoader {

  private IconLoader() {
  }

  private static URL find(String path, Class<?> base) {
    return base.getResource(path.startsWith("/") ? path : "/" + path);
  }

  /**
   * Returns the icon at the path, or a blank 16x16 icon when it is missing.
   * @param base the class whose class loader holds the icon
   */
  public static Icon getIcon(String path, Class<?> base) {
    URL url = find(path, base);
    return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  /**
   * Cuts a strip image into icons of the given size, left to right. A missing image gives
   * blank icons.
   * @param base the class whose class loader holds the image
   * @param count the number of icons
   */
  public static Icon[] loadIcons(String path, Class<?> base, int count, int width, int height) {
    URL url = find(path, base);
    Icon[] icons = new Icon[count];
    try {
      BufferedImage strip = (url != null) ? ImageIO.read(url) : null;
      for (int i = 0; i < count; i++) {
        Image image = (strip != null) ? strip.getSubimage(i * width, 0, width, height)
            : new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        icons[i] = new ImageIcon(image);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return icons;
  }
}
