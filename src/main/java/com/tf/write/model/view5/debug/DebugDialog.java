package com.tf.write.model.view5.debug;

import com.tf.write.model.EditContext;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

/**
 * A developer dialog that shows an editor's element tree and view tree.
 */
public class DebugDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the dialog for an editor.
   */
  public DebugDialog(JFrame owner, EditContext ec) {
    super(owner, "debug", false);
    JTabbedPane tabs = new JTabbedPane();
    tabs.addTab("Elements", new JScrollPane(new JTree(DebugTreePanel.node(ec.getDocument().getRootElement()))));
    tabs.addTab("Views", new JScrollPane(new JTree(DebugTreePanel.node(ec.getTextUI().getRootView(ec)))));
    setContentPane(tabs);
    setSize(640, 480);
    setLocationRelativeTo(owner);
  }
}
