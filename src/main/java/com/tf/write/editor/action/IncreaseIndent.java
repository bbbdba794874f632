/*
 * For each paragraph in the selection, raises the list level by one (at most 8) when the paragraph
 * matches a list, and otherwise adds 400 to its left indent. All changes happen between beginEdit
 * and endEdit. The ruler is then refreshed on the event thread.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.EditorAction;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentEditorKit;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ListMatch;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * <code>IncreaseIndent</code> increases the list level (up to 8) or, outside a list, the left
 * indent by 400 twips of the current paragraphs; the mirror of {@link DecreaseIndent}.
 */
public class IncreaseIndent extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    final EditContext editContext = getEditContext(e);
    if (editContext == null) {
      return;
    }
    XMLDocument document = editContext.getDocument();
    StyleSheet styleSheet = document.getStyleSheet();
    int start = editContext.getSelectionStart();
    // endEdit runs in the finally block, so the edit is closed even when a DocumentException stops
    // the loop partway through the paragraphs.
    document.beginEdit(editContext.getCaretPosition());
    try {
      // The span starts at the selection start and its length is the selection end minus that
      // start.
      for (Element p : document.getElements(start, editContext.getSelectionEnd() - start, XML$Tag.PARAGRAPH)) {
        ListMatch match = ElementUtil.getListMatch(p.getAttributes(), styleSheet, AttributeKey.Option, AttributeValue.True);
        AttributeMap atr = new AttributeMap();
        if (match != null) {
          // The new level is stored as a string. For example, level 3 becomes "4", while level 8
          // stays "8" because min(8, 9) is 8.
          atr.addAttribute(ElementUtil.LIST_LEVEL, String.valueOf(Math.min(8, match.getLevel() + 1)));
        } else {
          // The indent is read through the style sheet as well as the paragraph's own attributes.
          // For example, an indent of 720 becomes 1120.
          ElementUtil.setLeftIndent(atr, ElementUtil.getLeftIndent(p.getAttributes(), styleSheet, AttributeKey.Option, AttributeValue.True) + 400);
        }
        document.setParagraphAttributes(p.getStartOffset(), 0, atr, false);
      }
    } catch (DocumentException ex) {
      Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
    } finally {
      document.endEdit();
    }
    final DocumentEditorKit kit = (DocumentEditorKit) editContext.getController();
    // The update is queued with invokeLater, so the ruler reads the paragraphs only after the
    // current event has finished.
    SwingUtilities.invokeLater(() -> kit.getRuler().update(editContext));
  }
}
