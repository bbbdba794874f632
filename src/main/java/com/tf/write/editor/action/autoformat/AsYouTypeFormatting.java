package com.tf.write.editor.action.autoformat;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.AutoValueSupport;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;

/**
 * Formats a document as it is typed, by the progressive formatter of the key: the Enter and the
 * Tab key format the line before they break it; a typed space, quote or one of ? ! , . ) (which
 * may close emphasis) formats the text up to it once it is in. Each formatter takes its rules
 * from the "as you type" options of AutoCorrectSettings.
 */
public class AsYouTypeFormatting extends KeyAdapter implements AutoValueSupport {

  /** Goes ahead of the editor's own key handler, so Enter and Tab are seen before they edit. */
  public void attach(EditContext editContext) {
    KeyListener[] listeners = editContext.getKeyListeners();
    for (KeyListener l : listeners)
      editContext.removeKeyListener(l);
    editContext.addKeyListener(this);
    for (KeyListener l : listeners)
      editContext.addKeyListener(l);
  }

  public void detach(EditContext editContext) {
    editContext.removeKeyListener(this);
  }

  @Override
  public void keyTyped(KeyEvent e) {
    char c = e.getKeyChar();
    EditContext editContext = (EditContext) e.getSource();
    if (c == ' ' || c == '"' || c == '\'' || "?!,.)".indexOf(c) >= 0) {
      SwingUtilities.invokeLater(() -> format(editContext, new ProgressiveAutoFormatter(false)));
    }
    if (c == '"' || c == '\'') {
      SwingUtilities.invokeLater(() -> format(editContext, new ProgressiveTailQuotationAutoFormatter(false)));
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (e.getModifiersEx() != 0) {
      return;
    }
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      format((EditContext) e.getSource(), new ProgressiveLFAutoFormatter(false));
    } else if (e.getKeyCode() == KeyEvent.VK_TAB) {
      format((EditContext) e.getSource(), new ProgressiveTabAutoFormatter(false));
    }
  }

  private static void format(EditContext editContext, ProgressiveAutoFormatter formatter) {
    formatter.addDefaultRules();
    try {
      formatter.formatAt(editContext.getDocument(), editContext.getCaretPosition(), true);
    } catch (DocumentException ex) {
      Logger.warn(DebugCategory.WRITE, "[AsYouTypeFormatting] " + ex.getMessage(), ex);
    }
  }
}
