package com.tf.write.editor.ui;

import com.tf.common.control.CheckBoxItem;
import com.tf.common.control.CloseButton;
import com.tf.common.control.SelectableButton;
import com.tf.common.control.TFMenu;
import com.tf.common.control.TFMenuBar;
import com.tf.common.control.TFToolBar;
import com.tf.write.ActionContext;
import com.tf.write.WriteFrame;
import com.tf.write.editor.ControlFactory;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.viewer.ui.control.WriteComboBox;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;

/**
 * Makes the editor's menu bar and toolbars from resource/controls.properties, which lists the
 * action ids of each menu and toolbar. Each item runs the editor's action of its id (a
 * DisplaySelector) and shows its state: enabled, and checked for the checkable ones.
 */
public class WriteControlFactory implements ControlFactory {

  private static final Properties CONTROLS = new Properties();

  static {
    try (InputStream in = WriteControlFactory.class.getResourceAsStream("/com/tf/write/resource/controls.properties")) {
      CONTROLS.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Constructor
   * @param editor the editor whose actions the items run
   */
  public WriteControlFactory(ActionContext editor) {
  }

  public TFMenuBar createMenuBar(ActionContext editor) {
    TFMenuBar bar = new TFMenuBar();
    for (String key : items("menubar"))
      bar.add(createMenu(key, editor));
    return bar;
  }

  private TFMenu createMenu(String key, ActionContext editor) {
    TFMenu menu = new TFMenu(WriteActionResource.getString(key));
    for (String item : items(key)) {
      if (item.equals("-")) {
        menu.addSeparator();
      } else if (item.startsWith(">")) {
        menu.add(createMenu(item.substring(1), editor));
      } else {
        Action action = editor.getActions().get(id(item));
        if (action != null) {
          JMenuItem mi = item.startsWith("*") ? new CheckBoxItem(action) : new JMenuItem(action);
          mi.setName(id(item));
          menu.add(mi);
        }
      }
    }
    return menu;
  }

  public TFToolBar createToolBar(int index, ActionContext editor, Object owner) {
    String name = CONTROLS.getProperty("toolbar." + index + ".name");
    EditorToolBar bar = new EditorToolBar(name, WriteActionResource.getString(name));
    fillToolBar(bar, index, editor);
    return bar;
  }

  public void fillToolBar(TFToolBar bar, int index, ActionContext editor) {
    bar.setRollover(true);
    for (String item : items("toolbar." + index)) {
      if (item.equals("-")) {
        bar.addSeparator();
      } else if (item.startsWith("#")) {
        bar.add(createCombo(item.substring(1), editor));
      } else {
        Action action = editor.getActions().get(id(item));
        if (action != null) {
          AbstractButton button;
          if (item.startsWith("*")) {
            button = new SelectableButton(action);
          } else {
            button = new CloseButton();
            button.setAction(action);
          }
          button.setName(id(item));
          button.setToolTipText((String) action.getValue(Action.NAME));
          URL icon = WriteControlFactory.class.getResource("/com/tf/write/images/toolbar/" + id(item) + ".png");
          if (icon != null) {
            button.setIcon(new ImageIcon(icon));
            button.setHideActionText(true);
          }
          bar.add(button);
        }
      }
    }
  }

  /**
   * Makes a combo named by the id. Choosing an entry runs the action of the id, if there is one,
   * with the combo as source. The font name combo lists the fonts of the system; the others are
   * filled by the editor.
   */
  private JComboBox createCombo(final String id, final ActionContext editor) {
    final WriteComboBox combo = new WriteComboBox();
    combo.setName(id);
    combo.setFocusable(false);
    if (id.equals("FontNameSelect")) {
      for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
        combo.addItem(family);
    }
    combo.setEditable(id.endsWith("Zoom") || id.startsWith("Font"));
    combo.addActionListener(e -> {
      Action action = editor.getActions().get(id);
      if (action != null && action.isEnabled())
        action.actionPerformed(new ActionEvent(combo, ActionEvent.ACTION_PERFORMED, id));
    });
    combo.setMaximumSize(combo.getPreferredSize());
    return combo;
  }

  /** Brings every item to its action's state; the items read the formatting through them. */
  public void initializeControls(WriteFrame editor, Object[] values) {
    editor.updateMenus();
  }

  private static String[] items(String key) {
    String list = CONTROLS.getProperty(key, "").trim();
    return list.isEmpty() ? new String[0] : list.split("\\s+");
  }

  private static String id(String item) {
    return item.startsWith("*") || item.startsWith("#") ? item.substring(1) : item;
  }
}
