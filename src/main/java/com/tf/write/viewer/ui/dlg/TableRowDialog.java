package com.tf.write.viewer.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Adds a number of rows to the end of the table just before the caret, with the registry's
 * InsertRowDown action run in its last row.
 */
public class TableRowDialog extends BaseDialog implements DialogActionHandler {

  private final EditContext ec;

  TableRowDialog(Object owner, EditContext ec) {
    super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgTableRow.ui", Resources.getDialogInfo());
    this.ec = ec;
    setSpinRange("IDC_ROW_COUNT", 1, 1, 63);
  }

  /**
   * Opens the dialog for the table that ends before the editor's caret.
   */
  public static void show(ActionContext context) {
    new TableRowDialog(context, context.getDocumentPane().getCurrentEditor().getEditor()).setVisible(true);
  }

  /**
   * Inserts the rows as one edit and closes; a count out of 1 to 63 is refused.
   */
  public void performAction() {
    int count = getSpinValue("IDC_ROW_COUNT");
    if (count < 1 || count > 63) {
      javax.swing.UIManager.getLookAndFeel().provideErrorFeedback(this);
      return;
    }
    XMLDocument doc = ec.getDocument();
    Action insert = ec.getController().getAction("InsertRowDown");
    int caret = ec.getCaretPosition();
    doc.beginEdit(caret);
    try {
      ec.setCaretPosition(caret - 1);
      for (int i = 0; i < count; i++) {
        insert.actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "InsertRowBelow"));
      }
    } finally {
      doc.endEdit();
    }
    closeDialog();
  }
}
