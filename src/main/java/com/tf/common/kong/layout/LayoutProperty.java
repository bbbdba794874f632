package com.tf.common.kong.layout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The saved layout of the floatable components, a properties file. Entries missing from the
 * file fall back to the defaults shipped in LayoutProperty.properties next to this class.
 */
public class LayoutProperty {

  private final File file;

  private final Properties values;

  /** Loads the defaults, then the file if it exists.
   * @param file the file the layout is read from and saved to
   */
  public LayoutProperty(File file) throws IOException {
    this.file = file;
    Properties defaults = new Properties();
    try (InputStream in = LayoutProperty.class.getResourceAsStream("LayoutProperty.properties")) {
      if (in != null)
        defaults.load(in);
    }
    values = new Properties(defaults);
    if (file.exists()) {
      try (InputStream in = new FileInputStream(file)) {
        values.load(in);
      }
    }
  }

  /** Returns the value of the key, or null. */
  public String getProperty(String key) {
    return values.getProperty(key);
  }

  /** Sets the value of the key and saves the file. */
  public void setProperty(String key, String value) throws IOException {
    values.setProperty(key, value);
    try (OutputStream out = new FileOutputStream(file)) {
      values.store(out, null);
    }
  }
}
