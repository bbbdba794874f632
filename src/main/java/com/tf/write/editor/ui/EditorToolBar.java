package com.tf.write.editor.ui;

import com.tf.common.control.TFToolBar;

import java.awt.Component;

/**
 * A toolbar of the editor; its items are made by the WriteControlFactory.
 */
public class EditorToolBar extends TFToolBar {

  /**
   * @param name the name the layout knows the toolbar by, e.g. "Standard"
   * @param title the title of the toolbar's window when it floats
   */
  public EditorToolBar(String name, String title) {
    super(name, title);
  }

  /** Takes the item off the toolbar. */
  public void removeControl(Component control) {
    remove(control);
    revalidate();
    repaint();
  }
}
