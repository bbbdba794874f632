package com.tf.common.manager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Facts about the product, such as its display name, kept in AppInfo.properties next to this
 * class. Texts name them by placeholders like "@@TFWRITE@@" for the key TFWRITE.
 */
public final class AppInfo {

  private static final Pattern PLACEHOLDER = Pattern.compile("@@([A-Za-z0-9_]+)@@");

  private static final Properties INFO = new Properties();

  static {
    try (InputStream in = AppInfo.class.getResourceAsStream("AppInfo.properties")) {
      INFO.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private AppInfo() {
  }

  /**
   * Returns the text with every known placeholder replaced by its value; unknown placeholders
   * stay as they are. getString("@@TFWRITE@@") gives the product's display name.
   */
  public static String getString(String text) {
    Matcher m = PLACEHOLDER.matcher(text);
    StringBuilder sb = new StringBuilder();
    while (m.find())
      m.appendReplacement(sb, Matcher.quoteReplacement(INFO.getProperty(m.group(1), m.group())));
    m.appendTail(sb);
    return sb.toString();
  }
}
