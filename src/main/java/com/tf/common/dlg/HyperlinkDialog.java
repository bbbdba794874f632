package com.tf.common.dlg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.tf.write.ActionContext;
import com.tf.write.EditorRegistry;
import com.tf.write.editor.ui.dlg.HyperlinkScreenTipDialog;

/**
 * The Insert/Edit Hyperlink dialog. The link goes to an address (type 0), a place in the document
 * (type 1) or an e-mail address (type 2), one tab each; the dialog also asks for the text to
 * display, and its ScreenTip button asks for a screen tip in the editor's screen tip dialog. OK
 * needs a place, not a group title, on the place tab.
 */
public class HyperlinkDialog extends JDialog {

  private static final ResourceBundle TEXT = ResourceBundle.getBundle("com.tf.common.dlg.Dialogs");

  private static final String MAILTO = "mailto:";

  private final JTextField displayText = new JTextField(30);

  /** The screen tip, null for none. */
  private String screenTip;

  private final JTextField address = new JTextField(30);

  private final JTextField mailAddress = new JTextField(30);

  private final DefaultMutableTreeNode placeRoot = new DefaultMutableTreeNode();

  private final JTree placeTree = new JTree(placeRoot);

  private final JTabbedPane linkTypes = new JTabbedPane();

  private final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));

  private int result = 1;

  /**
   * @param owner the window the dialog belongs to
   * @param linkType the tab shown first: 0 address, 1 place in the document, 2 e-mail
   */
  public HyperlinkDialog(Window owner, int linkType) {
    super(owner, TEXT.getString("hyperlink.insert"), ModalityType.APPLICATION_MODAL);
    placeTree.setRootVisible(false);
    placeTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    placeTree.addTreeSelectionListener(e -> updateOk());
    linkTypes.addTab(TEXT.getString("hyperlink.webOrFile"), tabOf(row("hyperlink.address", address)));
    linkTypes.addTab(TEXT.getString("hyperlink.place"), new JScrollPane(placeTree));
    linkTypes.addTab(TEXT.getString("hyperlink.email"), tabOf(row("hyperlink.address", mailAddress)));
    linkTypes.addChangeListener(e -> updateOk());

    JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    okButton.addActionListener(e -> close(0));
    cancel.addActionListener(e -> close(1));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancel);
    JPanel south = new JPanel(new BorderLayout());
    JButton tip = new JButton(TEXT.getString("hyperlink.screenTip"));
    tip.addActionListener(e -> screenTip = HyperlinkScreenTipDialog.edit(editorOf(owner), screenTip));
    JPanel tipRow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    tipRow.add(tip);
    south.add(tipRow, BorderLayout.NORTH);
    south.add(buttons, BorderLayout.SOUTH);

    JPanel content = new JPanel(new BorderLayout(0, 8));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    content.add(row("hyperlink.displayText", displayText), BorderLayout.NORTH);
    content.add(linkTypes, BorderLayout.CENTER);
    content.add(south, BorderLayout.SOUTH);
    setContentPane(content);
    getRootPane().setDefaultButton(okButton);
    setLinkType(linkType);
    pack();
    setLocationRelativeTo(owner);
  }

  private static JPanel row(String labelKey, JComponent field) {
    JPanel row = new JPanel(new BorderLayout(6, 0));
    row.add(new JLabel(TEXT.getString(labelKey)), BorderLayout.WEST);
    row.add(field, BorderLayout.CENTER);
    return row;
  }

  private static JPanel tabOf(JComponent top) {
    JPanel tab = new JPanel(new BorderLayout());
    tab.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    tab.add(top, BorderLayout.NORTH);
    return tab;
  }

  private void close(int result) {
    this.result = result;
    dispose();
  }

  private void updateOk() {
    Object place = getSelectedPlace();
    okButton.setEnabled(getLinkType() != 1 || (place != null && !(place instanceof GroupHeader)));
  }

  /**
   * Fills the place tree. Each item that is not a list becomes a top entry; the elements of a
   * list become the children of the entry before it, e.g. a {@link GroupHeader} and its places.
   */
  public void setItems(List<?> items) {
    placeRoot.removeAllChildren();
    DefaultMutableTreeNode last = placeRoot;
    for (Object item : items) {
      if (item instanceof List) {
        for (Object child : (List<?>) item)
          last.add(new DefaultMutableTreeNode(child));
      } else {
        last = new DefaultMutableTreeNode(item);
        placeRoot.add(last);
      }
    }
    ((DefaultTreeModel) placeTree.getModel()).reload();
    for (int i = 0; i < placeTree.getRowCount(); i++)
      placeTree.expandRow(i);
  }

  /** Returns the root of the place tree; its children are the top entries given to setItems. */
  public DefaultMutableTreeNode getPlaceTreeRoot() {
    return placeRoot;
  }

  /** Selects the place tree entry holding the item. */
  public void selectPlace(Object item) {
    for (Enumeration<?> e = placeRoot.preorderEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (node.getUserObject() == item) {
        TreePath path = new TreePath(node.getPath());
        placeTree.setSelectionPath(path);
        placeTree.scrollPathToVisible(path);
        return;
      }
    }
  }

  /** Returns the item of the selected place tree entry, or null. */
  public Object getSelectedPlace() {
    TreePath path = placeTree.getSelectionPath();
    return path != null ? ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() : null;
  }

  /** Returns the link type: 0 address, 1 place in the document, 2 e-mail. */
  public int getLinkType() {
    return linkTypes.getSelectedIndex();
  }

  /** Shows the tab of the link type. */
  public void setLinkType(int type) {
    linkTypes.setSelectedIndex(type);
    updateOk();
  }

  /** Returns the target: the address, or for an e-mail link "mailto:" and the e-mail address. */
  public String getAddress() {
    if (getLinkType() != 2)
      return address.getText();
    String mail = mailAddress.getText();
    return mail.regionMatches(true, 0, MAILTO, 0, MAILTO.length()) ? mail : MAILTO + mail;
  }

  /** Shows a target; a "mailto:" target goes to the e-mail tab without the prefix. */
  public void setAddress(String target) {
    if (target.regionMatches(true, 0, MAILTO, 0, MAILTO.length()))
      mailAddress.setText(target.substring(MAILTO.length()));
    else
      address.setText(target);
  }

  /** Returns the text to display; empty when the link keeps the text already there. */
  public String getDisplayText() {
    return displayText.getText();
  }

  /** Sets the text to display. */
  public void setDisplayText(String text) {
    displayText.setText(text);
  }

  /** Returns the screen tip, or null when there is none. */
  public String getScreenTip() {
    return screenTip == null || screenTip.isEmpty() ? null : screenTip;
  }

  /** Sets the screen tip. */
  public void setScreenTip(String tip) {
    screenTip = tip;
  }

  /** Returns the editor whose window owns the dialog. */
  private static ActionContext editorOf(Window owner) {
    for (String name : EditorRegistry.getNames()) {
      ActionContext editor = EditorRegistry.getEditor(name);
      if (editor != null && editor.getKongWindow() == owner) {
        return editor;
      }
    }
    return null;
  }

  /** Titles the dialog for editing an existing link, or for inserting a new one. */
  public void setExistingLink(boolean existing) {
    setTitle(TEXT.getString(existing ? "hyperlink.edit" : "hyperlink.insert"));
  }

  /** Returns 0 when the user pressed OK, 1 when the dialog was cancelled or closed. */
  public int getResult() {
    return result;
  }
}
