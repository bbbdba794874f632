package com.tf.write.viewer.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ListMatch;
import com.tf.write.model.ListUtil;
import com.tf.write.model.StyleSheet;
import com.tf.write.resource.Resources;

import java.awt.event.ActionEvent;

/**
 * Makes the selected paragraphs bulleted, numbered or plain, with the registry's ListBullet and
 * ListNumbered actions.
 */
public class ParagraphListDialog extends BaseDialog implements DialogActionHandler {

  private static final String[] IDS = {"IDC_LIST_NONE", "IDC_LIST_BULLET", "IDC_LIST_NUMBER"};
  private static final String[] ACTIONS = {null, "ListBullet", "ListNumbered"};

  private final EditContext ec;
  /** The kind of the paragraph at the selection start: 0 none, 1 bullets, 2 numbers. */
  private final int current;

  ParagraphListDialog(Object owner, EditContext ec) {
    super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgParagraphList.ui", Resources.getDialogInfo());
    this.ec = ec;
    StyleSheet ss = ec.getDocument().getStyleSheet();
    ListMatch m = ElementUtil.getListMatch(ec.getDocument().getParagraphElement(ec.getSelectionStart()).getAttributes(),
        ss, AttributeKey.Option, AttributeValue.True);
    current = m == null ? 0 : ListUtil.isBullet(ListUtil.getListKind(ss, m)) ? 1 : 2;
    setChecked(IDS[current], true);
  }

  /**
   * Opens the dialog on the paragraphs of the editor's selection.
   */
  public static void show(ActionContext context) {
    new ParagraphListDialog(context, context.getDocumentPane().getCurrentEditor().getEditor()).setVisible(true);
  }

  /**
   * Applies the kind chosen, when it differs, and closes. The registry actions toggle, so
   * "none" runs the action of the current kind.
   */
  public void performAction() {
    int chosen = isChecked(IDS[1]) ? 1 : isChecked(IDS[2]) ? 2 : 0;
    if (chosen != current) {
      String id = ACTIONS[chosen == 0 ? current : chosen];
      ec.getController().getAction(id).actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, id));
    }
    closeDialog();
  }
}
