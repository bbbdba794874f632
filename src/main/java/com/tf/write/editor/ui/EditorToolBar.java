package com.tf.write.editor.ui;

import com.tf.common.control.TFToolBar;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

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

  private final List<Component> removed = new ArrayList<>();

  /** Takes the item off the toolbar; ComponentLookup still finds it by its name. */
  public void removeControl(Component control) {
    remove(control);
    removed.add(control);
    revalidate();
    repaint();
  }

  /** Returns the items taken off the toolbar, which its commands still show or hide. */
  public List<Component> getRemovedControls() {
    return removed;
  }
}
