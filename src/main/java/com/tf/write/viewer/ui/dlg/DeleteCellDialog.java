package com.tf.write.viewer.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.EditContext;
import com.tf.write.resource.Resources;

import java.awt.event.ActionEvent;

/**
 * Deletes the selected cells, their rows or their columns, with the registry's actions.
 */
public class DeleteCellDialog extends BaseDialog implements DialogActionHandler {

  private final EditContext ec;

  DeleteCellDialog(Object owner, EditContext ec) {
    super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgDeleteCell.ui", Resources.getDialogInfo());
    this.ec = ec;
    setChecked("IDC_DEL_CELL", true);
  }

  /**
   * Opens the dialog on the editor's selection.
   */
  public static void open(ActionContext context) {
    new DeleteCellDialog(context, context.getDocumentPane().getCurrentEditor().getEditor()).setVisible(true);
  }

  /**
   * Runs the deletion chosen and closes.
   */
  public void performAction() {
    String id = isChecked("IDC_DEL_ROW") ? "DeleteRow" : isChecked("IDC_DEL_COL") ? "DeleteColumn" : "DeleteCell";
    ec.getController().getAction(id).actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, id));
    closeDialog();
  }
}
