/*
 * Reads the paragraph at the selection start only, shows its twips values divided by 20 as whole
 * points, and on OK multiplies them back by 20 and applies them to the selection. Alignment maps
 * through ALIGN by combo index in both directions.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;

import java.util.Arrays;

import javax.swing.UIManager;

/**
 * Sets the alignment, indents and spacing of the selected paragraphs, in points.
 */
public class ParagraphDialog extends BaseDialog implements DialogActionHandler {

  private static final String[] ALIGN = {"left", "center", "right", "both"};
  private static final String[] SPACING = {"w:spacing@w:before", "w:spacing@w:after"};

  private final EditContext ec;

  ParagraphDialog(Object owner, EditContext ec) {
    super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgParagraph.ui", Resources.getDialogInfo());
    this.ec = ec;
    XMLDocument doc = ec.getDocument();
    AttributeMap2 a = doc.getParagraphElement(ec.getSelectionStart()).getAttributes();
    loadComboItems("IDC_ALIGN", "ID_PARA_ALIGN");
    // indexOf gives -1 for an unset or unknown w:jc, and Math.max turns that into 0, so the combo
    // shows the first entry, "left".
    setSelectedIndex("IDC_ALIGN", Math.max(0, Arrays.asList(ALIGN).indexOf(
        a.getAttribute("w:jc", AttributeKey.Option, AttributeValue.True))));
    // Only the first-line spin allows negative values; performAction reads the sign to pick which
    // attribute to zero.
    setSpinRange("IDC_FIRST_INDENT", -1584, 1584);
    // Integer division truncates: 250 twips shows as 12 points, and saving then writes 240.
    setSpinValue("IDC_LEFT_INDENT", ElementUtil.getLeftIndent(a, doc.getStyleSheet(), AttributeKey.Option, AttributeValue.True) / 20);
    setSpinValue("IDC_RIGHT_INDENT", ElementUtil.getRightIndent(a, doc.getStyleSheet(), AttributeKey.Option, AttributeValue.True) / 20);
    setSpinValue("IDC_FIRST_INDENT", ElementUtil.getFirstLineIndent(a, doc.getStyleSheet(), AttributeKey.Option, AttributeValue.True) / 20);
    setSpinValue("IDC_SPACE_BEFORE", twips(a, SPACING[0]) / 20);
    setSpinValue("IDC_SPACE_AFTER", twips(a, SPACING[1]) / 20);
  }

  /**
   * Opens the dialog on the paragraphs of the editor's selection.
   */
  public static void show(ActionContext context) {
    new ParagraphDialog(context, context.getDocumentPane().getCurrentEditor().getEditor()).setVisible(true);
  }

  /** Returns a twips value of paragraph attributes, 0 when unset. */
  static int twips(AttributeMap2 a, String key) {
    Object v = a.getAttribute(key, AttributeKey.Option, AttributeValue.True);
    // A value that is not an integer string makes parseInt throw NumberFormatException. For
    // example, "240" gives 240 twips, which shows as 12 points.
    return v == null ? 0 : Integer.parseInt(v.toString());
  }

  /**
   * Applies the values to the selected paragraphs as one edit and closes.
   */
  public void performAction() {
    AttributeMap m = new AttributeMap();
    m.addAttribute("w:jc", ALIGN[getSelectedIndex("IDC_ALIGN")]);
    ElementUtil.setLeftIndent(m, getSpinValue("IDC_LEFT_INDENT") * 20);
    ElementUtil.setRightIndent(m, getSpinValue("IDC_RIGHT_INDENT") * 20);
    // A spin value of -18 gives -360 twips, so the first-line attribute is set to "0".
    int first = getSpinValue("IDC_FIRST_INDENT") * 20;
    ElementUtil.setFirstLineIndent(m, first);
    // The other of first-line and hanging is zeroed, as the paragraph may hold it.
    m.addAttribute(first < 0 ? "w:ind@w:first-line" : "w:ind@w:hanging", "0");
    m.addAttribute(SPACING[0], String.valueOf(getSpinValue("IDC_SPACE_BEFORE") * 20));
    m.addAttribute(SPACING[1], String.valueOf(getSpinValue("IDC_SPACE_AFTER") * 20));
    try {
      // The dialog closes even when this throws; the user then gets only the look and feel's error
      // feedback.
      ec.applyParagraphAttributes(m);
    } catch (DocumentException e) {
      UIManager.getLookAndFeel().provideErrorFeedback(ec);
    }
    closeDialog();
  }
}
