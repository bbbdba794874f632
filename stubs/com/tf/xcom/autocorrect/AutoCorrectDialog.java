package com.tf.xcom.autocorrect;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Stand-in for the suite's shared autocorrect options dialog. The editor only borrows its
 * content as a tab of its own options dialog; this stand-in's content is an empty panel, and the
 * owner and settings are taken as they come.
 */
public class AutoCorrectDialog extends JDialog {

  /**
   * The owner is used when it is a window.
   */
  public AutoCorrectDialog(Object owner, Object settings) {
    super(owner instanceof Window ? (Window) owner : null);
    setContentPane(new JPanel());
  }
}
