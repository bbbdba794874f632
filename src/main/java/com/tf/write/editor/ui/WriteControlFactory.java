package com.tf.write.editor.ui;

import com.tf.common.control.CheckBoxItem;
import com.tf.common.control.CloseButton;
import com.tf.common.control.SelectableButton;
import com.tf.common.control.TFColorChooser;
import com.tf.common.control.TFMenu;
import com.tf.common.control.TFMenuBar;
import com.tf.common.control.TFToolBar;
import com.tf.write.ActionContext;
import com.tf.write.EditorRegistry;
import com.tf.write.TextEditor;
import com.tf.write.WriteEditor;
import com.tf.write.WriteFrame;
import com.tf.write.editor.ControlFactory;
import com.tf.write.editor.ui.control.ControlPanel;
import com.tf.write.editor.ui.control.OutlineComboBox;
import com.tf.write.editor.ui.control.ReviewingPanel;
import com.tf.write.model.DisplayOption;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FontAction;
import com.tf.write.model.FontFamilyAction;
import com.tf.write.model.NamedSizeAction;
import com.tf.write.model.view5.format.FormatCache;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.util.ActionGuard;
import com.tf.write.viewer.ui.control.WriteComboBox;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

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
    ReviewingPanel.install(editor);
  }

  public TFMenuBar createMenuBar(ActionContext editor) {
    TFMenuBar bar = new TFMenuBar();
    for (String key : items("menubar"))
      bar.add(createMenu(key, editor));
    return bar;
  }

  private TFMenu createMenu(String key, ActionContext editor) {
    TFMenu menu = new TFMenu(WriteActionResource.getString(key));
    if (key.equals("MenuWindow")) {
      listWindows(menu, editor);
      return menu;
    }
    for (String item : items(key)) {
      if (item.equals("-")) {
        menu.addSeparator();
      } else if (item.startsWith(">")) {
        menu.add(createMenu(item.substring(1), editor));
      } else {
        Action action = editor.getActions().get(id(item));
        if (action != null) {
          JMenuItem mi = item.startsWith("*") ? new CheckBoxItem(action)
              : item.equals("DrawTable") ? ControlPanel.createMenu(item, action) : new JMenuItem(action);
          mi.setName(id(item));
          menu.add(mi);
        }
      }
    }
    return menu;
  }

  /**
   * Fills the window menu, each time it opens, with one item per open document (EditorRegistry),
   * whose action command is the document's index there: SelectWindow brings its window forward.
   */
  private static void listWindows(final TFMenu menu, final ActionContext editor) {
    menu.addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent e) {
        menu.removeAll();
        Action action = editor.getActions().get("SelectWindow");
        List<String> names = EditorRegistry.getNames();
        for (int i = 0; action != null && i < names.size(); i++) {
          JMenuItem mi = new JMenuItem(action);
          mi.setText((i + 1) + " " + new File(names.get(i)).getName());
          mi.setActionCommand(String.valueOf(i));
          mi.setName("SelectWindow" + i);
          menu.add(mi);
        }
      }

      public void menuDeselected(MenuEvent e) {
      }

      public void menuCanceled(MenuEvent e) {
      }
    });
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
        if (action != null && item.equals("DrawTable")) {
          bar.add(new ControlPanel(item, action));
        } else if (action != null && item.equals("CharColor")) {
          // CharColor applies the colour picked in the chooser that runs it.
          TFColorChooser chooser = new TFColorChooser();
          chooser.setName(item);
          chooser.setToolTipText((String) action.getValue(Action.NAME));
          chooser.addActionListener(action);
          bar.add(chooser);
        } else if (action != null) {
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
   * with the combo as source; the font name and size combos, which have no action, set the font
   * of the text (applyFont). The font name combo lists the fonts of the system, the reviewing
   * display combo the display options, the outline combo (OutlineComboBox, which sets the level
   * itself) the outline levels; the others are filled by the editor.
   */
  private JComboBox createCombo(final String id, final ActionContext editor) {
    final WriteComboBox combo = id.equals("OutlineLevel") ? new OutlineComboBox() : new WriteComboBox();
    combo.setName(id);
    if (id.equals("FontNameSelect")) {
      for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
        combo.addItem(family);
    }
    if (id.equals("ReviewingSelectDisplay")) {
      for (DisplayOption option : DisplayOption.values())
        combo.addItem(option);
    }
    combo.setEditable(id.endsWith("Zoom") || id.startsWith("Font") || id.equals("ParaListSelect"));
    // Only a combo one types into takes the focus (its text field), so picking leaves it with the text.
    combo.setFocusable(combo.isEditable());
    // Filling a combo of a window not shown yet (e.g. the zoom sizes) runs no command.
    combo.addActionListener(e -> {
      Action action = editor.getActions().get(id);
      if (action != null && action.isEnabled() && combo.isShowing())
        action.actionPerformed(new ActionEvent(combo, ActionEvent.ACTION_PERFORMED, id));
      else if (id.startsWith("Font") && "comboBoxChanged".equals(e.getActionCommand()) && !ActionGuard.isUpdating(combo))
        applyFont(editor, id, combo);
    });
    combo.setMaximumSize(combo.getPreferredSize());
    return combo;
  }

  /**
   * Sets the font name or size chosen in the combo on the selection, or on the text typed at the
   * caret, while the font box command (FontToolbar) is enabled, and gives the text the focus
   * back. A size that is no number from 1 to 1638 points is refused with a message, and the size
   * is selected in the combo for retyping.
   */
  private static void applyFont(ActionContext editor, String id, JComboBox combo) {
    Action state = editor.getActions().get("FontToolbar");
    if (state == null || !state.isEnabled() || combo.getSelectedItem() == null)
      return;
    EditContext ec = editor.getDocumentPane().getCurrentEditor().getEditor();
    String value = combo.getSelectedItem().toString().trim();
    FontAction action;
    if (id.equals("FontNameSelect")) {
      action = new FontFamilyAction("FontFamilyAction", value);
    } else {
      float size;
      try {
        size = Float.parseFloat(value);
      } catch (NumberFormatException e) {
        size = 0;
      }
      if (!(size >= 1 && size <= 1638)) {
        DialogUtil.showFormattedMessage(combo, "IDMS_MSG_INVALID_FONT_SIZE", new Object[] {1, 1638}, 0);
        combo.getEditor().getEditorComponent().requestFocusInWindow();
        combo.getEditor().selectAll();
        return;
      }
      action = new NamedSizeAction("SizeAction", Math.round(size * 2));
    }
    action.actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, (String) action.getValue(Action.NAME)));
    ec.requestFocusInWindow();
  }

  /**
   * Shows in the format toolbar the font and size of the text typed at the caret, or of the
   * first selected character, as the pages draw it (a document that names none shows the
   * default, Serif 10). A combo the user is typing into is left alone.
   * @param editor the editor whose toolbar shows the caret format
   */
  public static void showCaretFont(ActionContext editor) {
    TextEditor page = editor.getDocumentPane() == null ? null : editor.getDocumentPane().getCurrentEditor();
    if (page == null || page.getEditor() == null)
      return;
    EditContext ec = page.getEditor();
    AttributeMap a = ec.getSelectionStart() == ec.getSelectionEnd() ? ec.getInputAttributes()
        : ec.getDocument().getCharacterElement(ec.getSelectionStart()).getAttributes();
    int half = ElementUtil.getFontSize(a, AttributeKey.Option, AttributeValue.True);
    if (half <= 0) // typing goes on in the size the run before the caret takes from its style
      half = ElementUtil.getFontSize(ec.getDocument().getCharacterElement(Math.max(0, ec.getSelectionStart() - 1))
          .getAttributes(), AttributeKey.Option, AttributeValue.True);
    half = half > 0 ? half : 20;
    show(editor.getFontNameCombo(), FormatCache.getFont(a).getName());
    show(editor instanceof WriteEditor ? ((WriteEditor) editor).getFontSizeCombo() : null, half % 2 == 0 ? String.valueOf(half / 2) : String.valueOf(half / 2f));
  }

  private static void show(JComboBox combo, String value) {
    if (combo != null && !value.equals(combo.getSelectedItem())
        && !(combo.isEditable() && combo.getEditor().getEditorComponent().isFocusOwner()))
      ActionGuard.setValueSilently(combo, value);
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
