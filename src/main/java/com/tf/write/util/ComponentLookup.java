package com.tf.write.util;

import com.tf.write.editor.ui.EditorToolBar;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenu;

/**
 * Finds a control of a tool bar, menu or panel by its component name.
 */
public final class ComponentLookup {

  private ComponentLookup() {
  }

  /**
   * Searches the container and everything inside it, depth first, including the items of menus
   * and those taken off an editor toolbar.
   *
   * @param container the tool bar, menu bar or panel to search
   * @param name the component name, e.g. "TableInsRow"
   * @return the first component with that name, or null
   */
  public static Component find(Container container, String name) {
    if (container == null) {
      return null;
    }
    Component[] children = container instanceof JMenu
        ? ((JMenu) container).getMenuComponents() : container.getComponents();
    for (Component c : children) {
      if (name.equals(c.getName())) {
        return c;
      }
      if (c instanceof Container) {
        Component found = find((Container) c, name);
        if (found != null) {
          return found;
        }
      }
    }
    if (container instanceof EditorToolBar) {
      for (Component c : ((EditorToolBar) container).getRemovedControls()) {
        if (name.equals(c.getName())) {
          return c;
        }
      }
    }
    return null;
  }
}
