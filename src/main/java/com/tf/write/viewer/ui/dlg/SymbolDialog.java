package com.tf.write.viewer.ui.dlg;

import com.tf.common.event.SymbolEvent;
import com.tf.common.event.SymbolListener;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.resource.Resources;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;

/**
 * Shows the characters of a font in a grid; Insert or a double click tells the listeners of the
 * character, which they insert. The dialog stays open for more characters.
 */
public class SymbolDialog extends BaseDialog implements DialogActionHandler {

  private static SymbolDialog instance;
  private static Object instanceOwner;

  private final EventListenerList listeners = new EventListenerList();
  private final JList<Character> chars;

  @SuppressWarnings("unchecked")
  SymbolDialog(Object owner) {
    super(owner, false, "com/tf/write/editor/ui/dlg/template/DlgSymbol.ui", Resources.getDialogInfo());
    chars = (JList<Character>) getControl("IDC_SYMBOL_CHARS");
    chars.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    chars.setVisibleRowCount(8);
    chars.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          insertSymbol();
        }
      }
    });
    for (String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
      addItem("IDC_SYMBOL_FONT", f);
    }
    pack();
  }

  /**
   * Returns the symbol dialog of the window, created on first use.
   * @param owner the editor window
   * @param ec the editor the characters go to; its input font is shown first
   */
  public static SymbolDialog getInstance(Object owner, EditContext ec) {
    if (instance == null || instanceOwner != owner) {
      instance = new SymbolDialog(owner);
      instanceOwner = owner;
    }
    Object font = ec.getDocument().getCharacterElement(ec.getSelectionStart()).getAttributes()
        .getAttribute(ElementUtil.FONT_ASCII, AttributeKey.Option, AttributeValue.True);
    if (font != null) {
      instance.setControlText("IDC_SYMBOL_FONT", font.toString());
    }
    return instance;
  }

  /** Shows the characters of the font chosen, the first one highlighted. */
  public void prepare() {
    Font font = new Font(getControlText("IDC_SYMBOL_FONT"), Font.PLAIN, 16);
    Vector<Character> list = new Vector<>();
    for (char c = 0x20; c < 0x3000; c++) {
      if (!Character.isISOControl(c) && font.canDisplay(c)) {
        list.add(c);
      }
    }
    chars.setFont(font);
    chars.setListData(list);
    chars.setSelectedIndex(0);
  }

  public void addSymbolListener(SymbolListener l) {
    listeners.add(SymbolListener.class, l);
  }

  public void removeSymbolListener(SymbolListener l) {
    listeners.remove(SymbolListener.class, l);
  }

  private SymbolEvent event() {
    Character c = chars.getSelectedValue();
    return c == null ? null : new SymbolEvent(this, getControlText("IDC_SYMBOL_FONT"), c);
  }

  /** Tells the listeners to insert the highlighted character. */
  public void insertSymbol() {
    SymbolEvent e = event();
    for (SymbolListener l : listeners.getListeners(SymbolListener.class)) {
      if (e != null) {
        l.symbolSelected(e);
      }
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      prepare();
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent le) {
    SymbolEvent e = event();
    for (SymbolListener l : listeners.getListeners(SymbolListener.class)) {
      if (e != null) {
        l.symbolChanged(e);
      }
    }
  }
}
