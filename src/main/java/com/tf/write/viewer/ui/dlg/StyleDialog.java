package com.tf.write.viewer.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;

import java.util.Arrays;

import javax.swing.UIManager;

/**
 * Creates a paragraph style or modifies one: its font size, bold, italic, alignment and left
 * indent. The style sheet changes at once; the document is laid out again.
 */
public class StyleDialog extends BaseDialog implements DialogActionHandler {

  private static final String[] ALIGN = {"left", "center", "right", "both"};

  private final XMLDocument doc;
  private final Style style;
  private final int fontSize;

  StyleDialog(Object owner, XMLDocument doc, Style style) {
    super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgStyle.ui", Resources.getDialogInfo());
    this.doc = doc;
    this.style = style;
    loadComboItems("IDC_ALIGN", "ID_PARA_ALIGN");
    Style s = style != null ? style : doc.getStyleSheet().getDefaultParagraphStyle();
    setControlText("IDC_STYLE_NAME", style != null ? style.getName() : "");
    setControlEditable("IDC_STYLE_NAME", style == null);
    fontSize = ElementUtil.getFontSize(s, AttributeKey.Option, AttributeValue.True);
    setSpinValue("IDC_FONT_SIZE", fontSize / 2);
    setChecked("IDC_BOLD", ElementUtil.isBold(s, AttributeKey.Option, AttributeValue.True));
    setChecked("IDC_ITALIC", ElementUtil.isItalic(s, AttributeKey.Option, AttributeValue.True));
    setSelectedIndex("IDC_ALIGN", Math.max(0, Arrays.asList(ALIGN).indexOf(
        s.getAttribute("w:jc", AttributeKey.Option, AttributeValue.True))));
    setSpinValue("IDC_LEFT_INDENT", ElementUtil.getLeftIndent(s, doc.getStyleSheet(), AttributeKey.Option, AttributeValue.True) / 20);
  }

  /**
   * Opens the dialog.
   * @param context the editor whose document's style sheet is edited
   * @param style the style to modify, or null for a new paragraph style
   */
  public static void showDialog(ActionContext context, Style style) {
    new StyleDialog(context, context.getDocumentPane().getCurrentEditor().getEditor().getDocument(), style).setVisible(true);
  }

  /**
   * Stores the values in the style (a new one needs a name no style has) and closes.
   */
  public void performAction() {
    StyleSheet sheet = doc.getStyleSheet();
    Style s = style;
    if (s == null) {
      String name = getControlText("IDC_STYLE_NAME").trim();
      if (name.isEmpty() || sheet.getStyle(name) != null || sheet.getStyleById(name.replace(" ", "")) != null) {
        UIManager.getLookAndFeel().provideErrorFeedback(this);
        return;
      }
      s = new Style(sheet, name.replace(" ", ""), name, "paragraph");
      s.setBasedOn(sheet.getDefaultParagraphStyle().getStyleId());
    }
    if (getSpinValue("IDC_FONT_SIZE") != fontSize / 2) {
      s.addAttribute("w:rPr/w:sz", String.valueOf(getSpinValue("IDC_FONT_SIZE") * 2));
    }
    s.addAttribute("w:rPr/w:b", isChecked("IDC_BOLD") ? "on" : "off");
    s.addAttribute("w:rPr/w:i", isChecked("IDC_ITALIC") ? "on" : "off");
    s.addAttribute("w:jc", ALIGN[getSelectedIndex("IDC_ALIGN")]);
    ElementUtil.setLeftIndent(s, getSpinValue("IDC_LEFT_INDENT") * 20);
    sheet.add(s);
    doc.invalidateLayout();
    closeDialog();
  }
}
