package com.tf.write.viewer.ui.dlg;

import com.tf.common.manager.AppInfo;
import com.tf.write.WriteFrame;
import com.tf.write.util.WriteFileUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.nio.charset.Charset;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Asks for the encoding of a text file before it opens, showing its beginning decoded with the
 * encoding chosen.
 */
public class EncodingDialog extends JDialog {

  private final JComboBox<String> encodings = new JComboBox<>(Charset.availableCharsets().keySet().toArray(new String[0]));

  private boolean confirmed;

  /**
   * @param owner the editor the file opens in
   * @param head the first bytes of the file
   * @param path the file
   */
  public EncodingDialog(WriteFrame owner, final byte[] head, String path) {
    super(SwingUtilities.getWindowAncestor((Component) owner),
        AppInfo.getString("@@TFWRITE@@") + " - " + WriteFileUtil.getFileName(path), ModalityType.APPLICATION_MODAL);
    final JTextArea preview = new JTextArea(8, 40);
    preview.setEditable(false);
    encodings.setSelectedItem(Charset.defaultCharset().name());
    encodings.addActionListener(e -> preview.setText(new String(head, Charset.forName(getEncoding()))));
    preview.setText(new String(head, Charset.defaultCharset()));
    JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
    ok.addActionListener(e -> {
      confirmed = true;
      dispose();
    });
    JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    cancel.addActionListener(e -> dispose());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    JPanel content = new JPanel(new BorderLayout(0, 8));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    content.add(encodings, BorderLayout.NORTH);
    content.add(new JScrollPane(preview), BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    getRootPane().setDefaultButton(ok);
    pack();
    setLocationRelativeTo(getOwner());
  }

  /** Returns true when the user chose OK. */
  public boolean isConfirmed() {
    return confirmed;
  }

  /** Returns the name of the encoding chosen. */
  public String getEncoding() {
    return (String) encodings.getSelectedItem();
  }
}
