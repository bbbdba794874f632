package com.tf.write.viewer.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.resource.Resources;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Lists the tab stops of the paragraph at the selection start and adds one, at a position in
 * points, to the selected paragraphs.
 */
public class TabDialog extends BaseDialog implements DialogActionHandler {

  private static final String[] ALIGN = {"left", "center", "right", "decimal"};

  private final EditContext ec;
  /** The number of tab stops the paragraph has; the new stop comes after them. */
  private int count;

  @SuppressWarnings("unchecked")
  TabDialog(Object owner, EditContext ec) {
    super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgTab.ui", Resources.getDialogInfo());
    this.ec = ec;
    AttributeMap2 a = ec.getDocument().getParagraphElement(ec.getSelectionStart()).getAttributes();
    Vector<String> stops = new Vector<>();
    for (Object pos; (pos = a.getAttribute(key(count + 1, "pos"), AttributeKey.ItselfOrFinal, AttributeValue.False)) != null; count++) {
      stops.add(Integer.parseInt(pos.toString()) / 20 + " pt "
          + a.getAttribute(key(count + 1, "val"), AttributeKey.ItselfOrFinal, AttributeValue.False));
    }
    ((JList<String>) getControl("IDC_TAB_LIST")).setListData(stops);
    loadComboItems("IDC_TAB_ALIGN", "ID_TAB_ALIGN");
  }

  /**
   * Opens the dialog on the paragraphs of the editor's selection.
   */
  public static void show(ActionContext context) {
    new TabDialog(context, context.getDocumentPane().getCurrentEditor().getEditor()).setVisible(true);
  }

  /**
   * Returns the attribute key of the n-th tab stop (from 1), e.g. w:tabs/w:tab[2]@w:pos; its w:val
   * (the alignment) is kept under the element's own key, as the reader keeps it.
   */
  private static String key(int n, String attribute) {
    String tab = "w:tabs/w:tab" + (n > 1 ? "[" + n + "]" : "");
    return "val".equals(attribute) ? tab : tab + "@w:" + attribute;
  }

  /**
   * Adds the tab stop to the selected paragraphs as one edit and closes.
   */
  public void performAction() {
    AttributeMap m = new AttributeMap();
    m.addAttribute(key(count + 1, "val"), ALIGN[getSelectedIndex("IDC_TAB_ALIGN")]);
    m.addAttribute(key(count + 1, "pos"), String.valueOf(getSpinValue("IDC_TAB_POS") * 20));
    try {
      ec.applyParagraphAttributes(m);
    } catch (DocumentException e) {
      UIManager.getLookAndFeel().provideErrorFeedback(ec);
    }
    closeDialog();
  }
}
