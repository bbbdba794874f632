package com.tf.write.viewer.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;

import java.util.Arrays;

import javax.swing.UIManager;

/**
 * Sets the alignment and width of the table at the caret and the height of its row there, in
 * points (0 for automatic).
 */
public class TablePropertiesDialog extends BaseDialog implements DialogActionHandler {

  private static final String[] ALIGN = {"left", "center", "right"};

  private final EditContext ec;
  private final Element table;
  private final Element row;

  TablePropertiesDialog(Object owner, EditContext ec) {
    super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgTableProperties.ui", Resources.getDialogInfo());
    this.ec = ec;
    table = ec.getDocument().getElement(ec.getCaretPosition(), XML$Tag.TABLE);
    row = ec.getDocument().getElement(ec.getCaretPosition(), XML$Tag.ROW);
    loadComboItems("IDC_TABLE_ALIGN", "ID_TABLE_ALIGN");
    setSelectedIndex("IDC_TABLE_ALIGN", Math.max(0, Arrays.asList(ALIGN).indexOf(get(table, "w:jc"))));
    setSpinValue("IDC_TABLE_WIDTH", "dxa".equals(get(table, "w:tblW@w:type")) ? twips(table, "w:tblW@w:w") / 20 : 0);
    setSpinValue("IDC_ROW_HEIGHT", twips(row, "w:trHeight") / 20);
  }

  /**
   * Opens the dialog on the table at the editor's caret.
   */
  public static void show(ActionContext context) {
    new TablePropertiesDialog(context, context.getDocumentPane().getCurrentEditor().getEditor()).setVisible(true);
  }

  private static Object get(Element e, String key) {
    return e.getAttributes().getAttribute(key, AttributeKey.ItselfOrFinal, AttributeValue.False);
  }

  private static int twips(Element e, String key) {
    Object v = get(e, key);
    return v == null ? 0 : Integer.parseInt(v.toString());
  }

  /**
   * Applies the values to the table and row as one edit and closes.
   */
  public void performAction() {
    XMLDocument doc = ec.getDocument();
    int width = getSpinValue("IDC_TABLE_WIDTH") * 20;
    int height = getSpinValue("IDC_ROW_HEIGHT") * 20;
    doc.beginEdit(ec.getCaretPosition());
    try {
      AttributeMap t = table.getAttributes();
      t.addAttribute("w:jc", ALIGN[getSelectedIndex("IDC_TABLE_ALIGN")]);
      t.addAttribute("w:tblW@w:w", String.valueOf(width));
      t.addAttribute("w:tblW@w:type", width == 0 ? "auto" : "dxa");
      row.getAttributes().addAttribute("w:trHeight", String.valueOf(height));
      // An empty paragraph change records the edit and lays the table out again.
      doc.setParagraphAttributes(ec.getCaretPosition(), 0, new AttributeMap(), false);
    } catch (DocumentException e) {
      UIManager.getLookAndFeel().provideErrorFeedback(ec);
    } finally {
      doc.endEdit();
    }
    closeDialog();
  }
}
