package com.tf.common.dlg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Lists the documents saved automatically before the program last stopped, all selected at
 * first. Recover hands the choice to the recover listener, which reads
 * {@link #getRecoveredFiles()} and closes the dialog; Cancel closes it with nothing chosen.
 */
public class AutoRecoveryDialog extends JDialog {

  private static final ResourceBundle TEXT = ResourceBundle.getBundle("com.tf.common.dlg.Dialogs");

  private final JList<String> fileList;

  /**
   * @param owner the window the dialog belongs to, or null
   * @param files the recoverable documents, as their recovery file paths without extension
   * @param recoverListener told when the user presses Recover; the event comes from a button
   *     inside this dialog
   */
  public AutoRecoveryDialog(Window owner, String[] files, ActionListener recoverListener) {
    super(owner, TEXT.getString("recovery.title"), ModalityType.APPLICATION_MODAL);
    fileList = new JList<>(files);
    fileList.setSelectionInterval(0, files.length - 1);

    JButton recover = new JButton(TEXT.getString("recovery.recover"));
    recover.addActionListener(recoverListener);
    JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    cancel.addActionListener(e -> {
      fileList.clearSelection();
      dispose();
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(recover);
    buttons.add(cancel);

    JPanel content = new JPanel(new BorderLayout(0, 8));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    content.add(new JLabel(TEXT.getString("recovery.message")), BorderLayout.NORTH);
    content.add(new JScrollPane(fileList), BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    getRootPane().setDefaultButton(recover);
    pack();
    setLocationRelativeTo(owner);
  }

  /** Returns the selected documents, as given to the constructor. */
  public String[] getRecoveredFiles() {
    return fileList.getSelectedValuesList().toArray(new String[0]);
  }
}
