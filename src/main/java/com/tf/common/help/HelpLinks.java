package com.tf.common.help;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The addresses of the help pages by id, kept in HelpLinks.properties next to this class.
 * @see com.tf.common.manager.HelpManager
 */
public final class HelpLinks {

  private static final Properties LINKS = new Properties();

  static {
    try (InputStream in = HelpLinks.class.getResourceAsStream("HelpLinks.properties")) {
      LINKS.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private HelpLinks() {
  }

  /** Returns the address of the help page, or null when it has none. */
  public static String getAddress(int id) {
    String address = LINKS.getProperty(Integer.toString(id), "").trim();
    return address.isEmpty() ? null : address;
  }

  /** Returns true when the help page has an address. */
  public static boolean isAvailable(int id) {
    return getAddress(id) != null;
  }
}
