package com.tf.common.help;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The addresses of the help pages by id, kept in HelpLinks.properties next to this class. "{base}"
 * in an address becomes the help base address: the system property tfo.help.base, else the
 * folder "help" in the folder the program runs in.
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
    return address.isEmpty() ? null : address.replace("{base}", getBase());
  }

  /** Returns the help base address, without a closing slash. */
  private static String getBase() {
    String base = System.getProperty("tfo.help.base",
        new File(System.getProperty("user.dir"), "help").toURI().toString());
    return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
  }

  /** Returns true when the help page has an address. */
  public static boolean isAvailable(int id) {
    return getAddress(id) != null;
  }
}
