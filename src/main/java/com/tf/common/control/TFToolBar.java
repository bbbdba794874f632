package com.tf.common.control;

import javax.swing.JToolBar;

/**
 * A toolbar of an editor window. Its component name identifies it in the saved window layout;
 * its title is shown when it floats.
 */
public class TFToolBar extends JToolBar {

  /**
   * @param name the name the layout knows the toolbar by, e.g. "Drawing"
   * @param title the title of the toolbar's window when it floats
   */
  public TFToolBar(String name, String title) {
    super(title);
    setName(name);
  }
}
