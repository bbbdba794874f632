package com.tf.write.viewer.ui.dlg;

import com.tf.common.abs.ResourcePanel;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ControlEvent;
import com.tf.common.event.EventListener;
import com.tf.common.util.DialogInfo;
import com.tf.write.ActionContext;
import com.tf.write.TextEditor;
import com.tf.write.model.EditContext;
import com.tf.write.resource.Resources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * A dialog laid out from a template (see ResourcePanel). The dialog listens to its controls:
 * buttons and text fields (Enter) send actionPerformed, check boxes, radio buttons and combo
 * boxes itemStateChanged, lists valueChanged, text controls the key events, spin controls
 * valueChanged(ControlEvent); a control the dialog also listens to itself reports each event to it
 * once. In a DialogActionHandler, a control whose template line names a
 * method runs that public no-argument method of the dialog. Closing the window runs closeDialog.
 * Controls are found by id with getControl, and an event source gives its id to getControlName.
 */
public class BaseDialog extends JDialog implements ActionListener, ItemListener,
    ListSelectionListener, KeyListener, WindowListener, EventListener {

  /** The border of scroll panes, text fields and combo boxes. */
  public static final Border SCROLL_BORDER = BorderFactory.createLineBorder(Color.GRAY);

  /** The border of a list inside a scroll pane. */
  public static final Border LIST_BORDER = BorderFactory.createEmptyBorder(1, 2, 1, 2);

  /** The colour of separator panels. */
  protected Color separatorColor = Color.GRAY;

  /**
   * Set by dialogs that prepare their controls in a step that may fail; static because their
   * static show methods read it right after constructing the dialog.
   */
  protected static boolean initialized;

  /**
   * What the dialog was opened from (an action context, an editor frame or a dialog). Kept
   * untyped until the shell types exist.
   */
  protected final Object context;

  private final ResourcePanel panel = new ResourcePanel();

  private final Relay relay = new Relay();

  private boolean packed;

  private boolean fitted;

  /**
   * Builds the dialog from its template.
   *
   * @param owner an action context, an editor frame, or the dialog it is opened from
   * @param modal whether the dialog blocks its owner while shown
   * @param uiPath the class path of the template
   * @param info the bundle of the labels
   */
  public BaseDialog(Object owner, boolean modal, String uiPath, DialogInfo info) {
    super(owner instanceof Window ? (Window) owner
        : owner instanceof Component ? SwingUtilities.getWindowAncestor((Component) owner) : null);
    this.context = owner;
    setModal(modal);
    panel.loadLayout(uiPath, info);
    setContentPane(panel);
    setTitle((String) panel.getClientProperty(ResourcePanel.TITLE));
    for (JComponent c : panel.getControls()) {
      listenTo(c);
    }
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(this);
    pack();
    setLocationRelativeTo(getOwner());
  }

  private void listenTo(JComponent c) {
    if (c instanceof AbstractButton) {
      ((AbstractButton) c).addActionListener(relay);
      if (c instanceof JToggleButton) {
        ((AbstractButton) c).addItemListener(relay);
      }
    } else if (c instanceof JComboBox) {
      ((JComboBox<?>) c).addItemListener(relay);
    } else if (c instanceof JList) {
      ((JList<?>) c).addListSelectionListener(relay);
    } else if (c instanceof TFSpinControl) {
      ((TFSpinControl) c).addSpinListener(relay);
    } else if (c instanceof JTextComponent) {
      c.addKeyListener(relay);
      if (c instanceof JTextField) {
        ((JTextField) c).addActionListener(relay);
      }
    }
  }

  /**
   * Passes the events of the template controls on to the dialog, except from a control the
   * dialog also listens to itself for that kind of event, which would then reach it twice.
   */
  private final class Relay implements ActionListener, ItemListener, ListSelectionListener,
      KeyListener, EventListener {

    private boolean direct(Object source, Class<? extends java.util.EventListener> type) {
      return source instanceof Component
          && Arrays.asList(((Component) source).getListeners(type)).contains(BaseDialog.this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (!direct(e.getSource(), ActionListener.class)) {
        BaseDialog.this.actionPerformed(e);
      }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
      if (!direct(e.getSource(), ItemListener.class)) {
        BaseDialog.this.itemStateChanged(e);
      }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
      if (!direct(e.getSource(), ListSelectionListener.class)) {
        BaseDialog.this.valueChanged(e);
      }
    }

    @Override
    public void valueChanged(ControlEvent e) {
      if (!direct(e.getSource(), EventListener.class)) {
        BaseDialog.this.valueChanged(e);
      }
    }

    @Override
    public void keyPressed(KeyEvent e) {
      if (!direct(e.getSource(), KeyListener.class)) {
        BaseDialog.this.keyPressed(e);
      }
    }

    @Override
    public void keyReleased(KeyEvent e) {
      if (!direct(e.getSource(), KeyListener.class)) {
        BaseDialog.this.keyReleased(e);
      }
    }

    @Override
    public void keyTyped(KeyEvent e) {
      if (!direct(e.getSource(), KeyListener.class)) {
        BaseDialog.this.keyTyped(e);
      }
    }
  }

  /**
   * Fits the dialog to its controls when it is first shown, since dialogs fill the template's
   * panels with their own controls after this constructor has laid it out; a dialog that packs
   * itself keeps its own size. setVisible(true) also comes here.
   */
  @Deprecated
  @Override
  public void show() {
    if (!fitted) {
      pack();
      setLocationRelativeTo(getOwner());
    }
    super.show();
  }

  /**
   * Lays the dialog out at its preferred size; after the first time (in the constructor) the
   * size counts as the dialog's own.
   */
  @Override
  public void pack() {
    fitted = packed;
    packed = true;
    super.pack();
  }

  /**
   * Returns the editor the dialog was opened from, directly or through its parent dialog; null
   * for none.
   */
  public ActionContext getActionContext() {
    return context instanceof ActionContext ? (ActionContext) context
        : context instanceof BaseDialog ? ((BaseDialog) context).getActionContext() : null;
  }

  /**
   * Returns the edit context (document, caret, controller) of the document the editor shows,
   * or null.
   */
  public EditContext getEditor() {
    ActionContext ac = getActionContext();
    TextEditor editor = ac == null ? null : ac.getDocumentPane().getCurrentEditor();
    return editor == null ? null : editor.getEditor();
  }

  /**
   * Same as getEditor(); kept because some fifty first-commit call sites use this name.
   */
  public EditContext getEditContext() {
    return getEditor();
  }

  /**
   * Returns the control of the template with the given id, or null.
   */
  public JComponent getControl(String id) {
    return panel.getControl(id);
  }

  /**
   * Returns the id of a control (an event source), or "" for anything without one.
   */
  public String getControlName(Object source) {
    return ResourcePanel.getControlName(source);
  }

  /**
   * Hides and releases the dialog.
   */
  public void closeDialog() {
    setVisible(false);
    dispose();
  }

  /**
   * Runs the method the template names for the source control, in a DialogActionHandler.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    Object method = e.getSource() instanceof JComponent
        ? ((JComponent) e.getSource()).getClientProperty(ResourcePanel.ACTION) : null;
    if (method == null || !(this instanceof DialogActionHandler)) {
      return;
    }
    try {
      getClass().getMethod((String) method).invoke(this);
    } catch (InvocationTargetException ex) {
      throw ex.getCause() instanceof RuntimeException ? (RuntimeException) ex.getCause()
          : new IllegalStateException(ex.getCause());
    } catch (ReflectiveOperationException ex) {
      throw new IllegalStateException("template names a missing method " + method, ex);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
  }

  /**
   * Called when a spin control of the template changes its value.
   */
  @Override
  public void valueChanged(ControlEvent e) {
  }

  @Override
  public void keyPressed(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }

  @Override
  public void keyTyped(KeyEvent e) {
  }

  @Override
  public void windowClosing(WindowEvent e) {
    closeDialog();
  }

  @Override
  public void windowOpened(WindowEvent e) {
  }

  @Override
  public void windowClosed(WindowEvent e) {
  }

  @Override
  public void windowIconified(WindowEvent e) {
  }

  @Override
  public void windowDeiconified(WindowEvent e) {
  }

  @Override
  public void windowActivated(WindowEvent e) {
  }

  @Override
  public void windowDeactivated(WindowEvent e) {
  }

  /**
   * Returns whether the check box, radio or toggle button is selected.
   */
  public boolean isChecked(String id) {
    return ((AbstractButton) getControl(id)).isSelected();
  }

  /**
   * Selects or clears the check box, radio or toggle button.
   */
  public void setChecked(String id, boolean checked) {
    ((AbstractButton) getControl(id)).setSelected(checked);
  }

  /**
   * Returns the text of a text control, label or button, or the edited or selected item of a
   * combo box.
   */
  public String getControlText(String id) {
    JComponent c = getControl(id);
    if (c instanceof JComboBox) {
      JComboBox<?> box = (JComboBox<?>) c;
      Object item = box.isEditable() ? box.getEditor().getItem() : box.getSelectedItem();
      return item == null ? "" : item.toString();
    }
    if (c instanceof JLabel) {
      return ((JLabel) c).getText();
    }
    if (c instanceof AbstractButton) {
      return ((AbstractButton) c).getText();
    }
    return ((JTextComponent) c).getText();
  }

  /**
   * Sets the text of a text control, label or button, or the selected item of a combo box.
   */
  public void setControlText(String id, String text) {
    JComponent c = getControl(id);
    if (c instanceof JComboBox) {
      ((JComboBox<?>) c).setSelectedItem(text);
    } else if (c instanceof JLabel) {
      ((JLabel) c).setText(text);
    } else if (c instanceof AbstractButton) {
      ((AbstractButton) c).setText(text);
    } else {
      ((JTextComponent) c).setText(text);
    }
  }

  public void setControlEnabled(String id, boolean enabled) {
    getControl(id).setEnabled(enabled);
  }

  /**
   * Lets the user type into a text control or an editable combo box, or stops it.
   */
  public void setControlEditable(String id, boolean editable) {
    JComponent c = getControl(id);
    if (c instanceof JComboBox) {
      ((JComboBox<?>) c).setEditable(editable);
    } else {
      ((JTextComponent) c).setEditable(editable);
    }
  }

  public void requestControlFocus(String id) {
    getControl(id).requestFocusInWindow();
  }

  /**
   * Returns the selected index of a combo box or list, -1 for none.
   */
  public int getSelectedIndex(String id) {
    JComponent c = getControl(id);
    return c instanceof JList ? ((JList<?>) c).getSelectedIndex() : ((JComboBox<?>) c).getSelectedIndex();
  }

  /**
   * Selects the item at the index of a combo box or list; -1 clears the selection.
   */
  public void setSelectedIndex(String id, int index) {
    JComponent c = getControl(id);
    if (c instanceof JList) {
      ((JList<?>) c).setSelectedIndex(index);
    } else {
      ((JComboBox<?>) c).setSelectedIndex(index);
    }
  }

  /**
   * Returns the selected item of a combo box or list, or null.
   */
  public Object getSelectedItem(String id) {
    JComponent c = getControl(id);
    return c instanceof JList ? ((JList<?>) c).getSelectedValue() : ((JComboBox<?>) c).getSelectedItem();
  }

  @SuppressWarnings("unchecked")
  public void addItem(String id, Object item) {
    ((JComboBox<Object>) getControl(id)).addItem(item);
  }

  /**
   * Fills a combo box with the '|'-separated items of a dialog string.
   *
   * @param id the combo box
   * @param key the key of the items, e.g. ID_PAGE_POSITION
   */
  @SuppressWarnings("unchecked")
  public void loadComboItems(String id, String key) {
    ((JComboBox<Object>) getControl(id)).setModel(
        new DefaultComboBoxModel<Object>(Resources.getStringArray(key)));
  }

  private TFSpinControl spin(String id) {
    return (TFSpinControl) getControl(id);
  }

  /**
   * Returns the value of a spin control, rounded to a whole number.
   */
  public int getSpinValue(String id) {
    return (int) Math.round(spin(id).getValue());
  }

  /**
   * Returns the value of a spin control.
   */
  public double getDoubleValue(String id) {
    return spin(id).getValue();
  }

  public void setSpinValue(String id, double value) {
    spin(id).setValue(value);
  }

  /**
   * Empties the text of a spin control, which then shows no value.
   */
  public void resetSpin(String id) {
    spin(id).setValue("");
  }

  /**
   * Sets the bounds of a spin control.
   */
  public void setSpinRange(String id, double min, double max) {
    spin(id).setMinimum(min);
    spin(id).setMaximum(max);
  }

  /**
   * Sets the bounds and then the value of a spin control.
   */
  public void setSpinRange(String id, double value, double min, double max) {
    setSpinRange(id, min, max);
    spin(id).setValue(value);
  }
}
