package com.tf.write.resource;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Reads the formatting resources of system.properties. Entries named "map." + id are string
 * arrays separated by '|': for a command that opens a file dialog, item 0 is the file type and
 * item 1 the dialog title; for a command with two labels, item 0 is the first label. A menu
 * label gets its mnemonic through the pattern "pattern." + id, or the pattern "pattern".
 */
public final class ResourceFormatter {

  private static final String MAP_PREFIX = "map.";

  private ResourceFormatter() {
  }

  /**
   * Returns the string arrays of the "map." entries, keyed by command id (e.g. "Open").
   *
   * @return a new map from command id to String[]
   */
  public static Map<String, String[]> getResourceMap() {
    Map<String, String[]> map = new HashMap<>();
    for (String key : SystemResource.BUNDLE.keySet()) {
      if (key.startsWith(MAP_PREFIX)) {
        map.put(key.substring(MAP_PREFIX.length()), SystemResource.BUNDLE.getString(key).split("\\|"));
      }
    }
    return map;
  }

  /**
   * Returns the single text under the key, e.g. the second label of "HideLine".
   *
   * @param key the key
   * @return the text, or the key when there is none
   */
  public static String getString(String key) {
    String s = Resources.lookup(SystemResource.BUNDLE, key);
    return s == null ? key : s;
  }

  /**
   * Builds a menu label from a text and its mnemonic with the pattern of the locale, whose {0} is
   * the text and {1} the mnemonic.
   *
   * @param id the command id, naming its own pattern if it has one
   * @param text the label text
   * @param mnemonic the mnemonic letter
   * @param locale the locale whose pattern is used
   * @return the label
   */
  public static String format(String id, String text, String mnemonic, Locale locale) {
    ResourceBundle bundle = ResourceBundle.getBundle("com.tf.write.resource.system", locale);
    String pattern = bundle.containsKey("pattern." + id) ? bundle.getString("pattern." + id)
        : bundle.getString("pattern");
    return MessageFormat.format(pattern, text, mnemonic);
  }
}
