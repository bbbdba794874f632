package com.tf.write.resource;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * The action resources, kept in actions.properties: the name of each action under its id, and
 * its keyboard shortcuts under "IDAC_" + id. Shortcuts are written as KeyStroke.getKeyStroke
 * reads them ("ctrl B") and separated by '|' when an action has several.
 */
public final class WriteActionResource {

  static final ResourceBundle BUNDLE = Resources.load("actions");

  private WriteActionResource() {
  }

  /**
   * @return whether the action bundle could be loaded
   */
  public static boolean init() {
    return BUNDLE != null;
  }

  /**
   * Returns the text under the key, usually an action name; the key itself when there is none.
   *
   * @param key an action id such as "ShowHideToolBarDrawing"
   * @return the text
   */
  public static String getString(String key) {
    String s = Resources.lookup(BUNDLE, key);
    return s == null ? key : s;
  }

  /**
   * Returns the shortcuts of every action that has some, keyed "IDAC_" + action id. The first
   * keystroke of each array is the one a menu shows.
   *
   * @return a new map from key to keystrokes
   */
  public static Map<String, KeyStroke[]> getAccelerators() {
    Map<String, KeyStroke[]> map = new HashMap<>();
    for (String key : BUNDLE.keySet()) {
      if (key.startsWith("IDAC_")) {
        String[] specs = BUNDLE.getString(key).split("\\|");
        KeyStroke[] keys = new KeyStroke[specs.length];
        for (int i = 0; i < specs.length; i++) {
          keys[i] = KeyStroke.getKeyStroke(specs[i].trim());
        }
        map.put(key, keys);
      }
    }
    return map;
  }
}
