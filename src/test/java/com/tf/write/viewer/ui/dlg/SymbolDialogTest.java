package com.tf.write.viewer.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.common.event.SymbolEvent;
import com.tf.common.event.SymbolListener;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The symbol dialog tells its listener of the highlighted character and its font, and the
 * listener inserts it at the caret as the Insert Symbol command does. Needs a display.
 */
class SymbolDialogTest {

  @Test
  void insertsTheChosenCharacter() throws Exception {
    // the dialog's list is laid out on the event thread, so it is driven there too
    SwingUtilities.invokeAndWait(() -> {
      try {
        insertOnEventThread();
      } catch (DocumentException ex) {
        throw new IllegalStateException(ex);
      }
    });
  }

  private void insertOnEventThread() throws DocumentException {
    EditContext ec = new EditContext();
    XMLDocument doc = ec.getDocument();
    doc.insertString(0, "ab", new AttributeMap());
    ec.setCaretPosition(1);
    SymbolDialog dialog = SymbolDialog.getInstance(null, ec);
    dialog.setControlText("IDC_SYMBOL_FONT", "Dialog");
    dialog.prepare();
    ((JList<?>) dialog.getControl("IDC_SYMBOL_CHARS")).setSelectedValue('\u00a9', false);
    dialog.addSymbolListener(new SymbolListener() {
      public void symbolSelected(SymbolEvent e) {
        AttributeMap a = new AttributeMap();
        a.addAttribute(ElementUtil.FONT_ASCII, e.getSelFont());
        try {
          doc.insertString(ec.getSelectionStart(), String.valueOf(e.getSelChar()), a);
        } catch (DocumentException ex) {
          throw new IllegalStateException(ex);
        }
      }

      public void symbolChanged(SymbolEvent e) {
      }
    });
    dialog.insertSymbol();
    assertEquals("a\u00a9b", doc.getText(0, 3));
    assertEquals("Dialog", ElementUtil.getAsciiFont(doc.getCharacterElement(1).getAttributes(),
        com.tf.write.model.AttributeKey.ItselfOrFinal, com.tf.write.model.AttributeValue.False));
  }
}
