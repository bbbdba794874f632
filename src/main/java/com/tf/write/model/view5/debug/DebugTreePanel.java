package com.tf.write.model.view5.debug;

import com.tf.write.model.Element;
import com.tf.write.model.StoryModel;
import com.tf.write.model.ViewElement;
import com.tf.write.model.ViewNode;
import com.tf.write.model.XMLDocument;
import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A developer panel that shows the element tree of a story model's document: each element's
 * name, offsets and, for a leaf, its text and attributes.
 */
public class DebugTreePanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private final JTree tree = new JTree(new DefaultTreeModel(null));

  /**
   * Shows the tree of a story model's document.
   */
  public DebugTreePanel(StoryModel model) {
    super(new BorderLayout());
    add(new JScrollPane(tree));
    setModel(model);
  }

  /**
   * Shows the tree of another story model's document; null shows nothing.
   */
  public void setModel(StoryModel model) {
    XMLDocument doc = model == null ? null : model.getDocument();
    tree.setModel(new DefaultTreeModel(doc == null ? null : node(doc.getRootElement())));
  }

  /**
   * Returns a tree node for an element or a view and, below it, its children.
   */
  public static DefaultMutableTreeNode node(Object o) {
    DefaultMutableTreeNode n;
    if (o instanceof Element) {
      Element e = (Element) o;
      String label = e.getName() + " [" + e.getStartOffset() + ", " + e.getEndOffset() + ")";
      if (e.isLeaf()) {
        label += " \"" + e.getText().replace("\n", "\\n") + "\" " + e.getAttributes();
      }
      n = new DefaultMutableTreeNode(label);
      for (int i = 0; i < e.getElementCount(); i++) {
        n.add(node(e.getElement(i)));
      }
    } else {
      ViewNode v = (ViewNode) o;
      String label = v.getClass().getSimpleName();
      if (v instanceof ViewElement) {
        ViewElement ve = (ViewElement) v;
        label += " [" + ve.getStartOffset() + ", " + ve.getEndOffset() + ") at " + ve.x + ", " + ve.y + " size " + ve.width + " x " + ve.height;
      }
      n = new DefaultMutableTreeNode(label);
      for (int i = 0; i < v.getViewCount(); i++) {
        n.add(node(((ViewElement) v).getView(i)));
      }
    }
    return n;
  }
}
