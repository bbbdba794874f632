package com.tf.write.model;

import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;

/**
 * A node of a view tree: its parent and its children in order.
 */
public class ViewNode {

  /** The parent node, or null for a root. */
  protected ViewNode parent;
  /** The children in order. */
  protected final List<ViewNode> children = new ArrayList<>();

  /** Adds a child at the end. */
  public void add(ViewNode child) {
    child.parent = this;
    children.add(child);
  }

  /** Returns the number of children. */
  public int getViewCount() {
    return children.size();
  }

  /** Returns the parent, or null. */
  public ViewNode getParent() {
    return parent;
  }

  /**
   * Returns the node after this one in a depth-first walk of the tree, or null after the last.
   */
  public ViewNode getNext() {
    if (!children.isEmpty()) {
      return children.get(0);
    }
    for (ViewNode n = this; n.parent != null; n = n.parent) {
      List<ViewNode> s = n.parent.children;
      int i = s.indexOf(n);
      if (i + 1 < s.size()) {
        return s.get(i + 1);
      }
    }
    return null;
  }

  /**
   * Returns the actions this view offers, or null; views of text offer none.
   */
  public Action[] getActions() {
    return null;
  }
}
