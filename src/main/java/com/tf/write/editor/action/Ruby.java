/*
 * Opens the ruby dialog on the span that RubySelector selects and, on OK, replaces that span with
 * the dialog's items. Items with empty ruby text go back as plain base text with their base
 * attributes. The others are inserted as rubies by RubyUtils.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.editor.action.ruby.RubyFieldInfo;
import com.tf.write.editor.action.ruby.RubySelector;
import com.tf.write.editor.action.ruby.RubyTextEntry;
import com.tf.write.editor.action.ruby.RubyUtils;
import com.tf.write.editor.ui.dlg.ModalDialog;
import com.tf.write.editor.ui.dlg.RubyDialog;
import com.tf.write.editor.ui.dlg.RubyValueAction;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

/**
 * The command to open the Phonetic Guide (ruby) dialog on the ruby field or word at the caret, or
 * on the selection, and to write the rubies it returns in its place.
 */
public class Ruby extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    ActionContext context = getActionContext(ae);
    if (!isEnabledState(getActionState(context))) {
      return;
    }
    EditContext editContext = getEditContext(ae);
    XMLDocument doc = editContext.getDocument();
    RubySelector.selectRuby(doc, editContext);
    // The offsets are read only after selectRuby, so they reflect what it selected. An empty
    // selection at that point ends the action.
    int start = editContext.getSelectionStart();
    int end = editContext.getSelectionEnd();
    if (start == end) {
      return;
    }
    try {
      RubyFieldInfo info = RubyUtils.getRubyInfo(doc, start);
      // The existing field's entry is reused only when the field starts exactly at the selection
      // start. Otherwise a new entry is built from the selected text: a selection from 10 to 14
      // reads 4 characters at offset 10.
      RubyTextEntry e = (info != null && info.getStart() == start) ? info.getEntry()
          : RubyUtils.createEntry(doc, start, doc.getText(start, end - start));
      RubyDialog dialog = new RubyDialog(context);
      dialog.setItems(Collections.singletonList(
          new RubyValueAction(e.getBaseText(), e.getRubyText(), e.getBaseAttributes(), e.getRubyProperties())));
      // Any result other than OK returns before anything is removed, so the document stays as it
      // was.
      if (dialog.showModal() != ModalDialog.RESULT_OK) {
        return;
      }
      List<?> items = dialog.getRubyItems();
      doc.beginEdit(start);
      // endEdit in the finally block closes the edit even when a remove or an insert throws.
      try {
        doc.remove(start, end - start);
        // Inserted from the last item back, so they end up in order.
        for (int i = items.size() - 1; i >= 0; i--) {
          // Each item goes in at the same offset. With items A then B, B is inserted at start
          // first, then A in front of it, which gives A B.
          RubyTextEntry item = (RubyTextEntry) items.get(i);
          if (item.getRubyText().length() == 0) {
            doc.insertString(start, item.getBaseText(), item.getBaseAttributes().getProperties());
          } else {
            RubyUtils.insertRuby(doc, start, item, editContext, context);
          }
        }
      } finally {
        doc.endEdit();
      }
    } catch (DocumentException ex) {
      Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
    }
  }
}
