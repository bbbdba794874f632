package com.tf.write.viewer.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.resource.Resources;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.UIManager;

/**
 * Sets the width and height, in points, of the selected picture or shape: the width and height
 * of the style of its markup.
 */
public class StyleTextboxDialog extends BaseDialog implements DialogActionHandler {

  private static final String XML = "#xml";

  private final EditContext ec;
  private final String xml;

  StyleTextboxDialog(Object owner, EditContext ec) {
    super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgStyleTextbox.ui", Resources.getDialogInfo());
    this.ec = ec;
    xml = String.valueOf(ec.getDocument().getCharacterElement(ec.getSelectionStart()).getAttributes()
        .getAttribute(XML, AttributeKey.ItselfOrFinal, AttributeValue.False));
    setSpinValue("IDC_SHAPE_WIDTH", size(xml, "width"));
    setSpinValue("IDC_SHAPE_HEIGHT", size(xml, "height"));
  }

  /**
   * Opens the dialog on the picture or shape the editor has selected.
   */
  public static void show(ActionContext context) {
    new StyleTextboxDialog(context, context.getDocumentPane().getCurrentEditor().getEditor()).setVisible(true);
  }

  private static Pattern pattern(String name) {
    return Pattern.compile("(?<![-\\w])" + name + ":\\s*([0-9.]+)pt");
  }

  /** Returns a size of the markup's style in points, 0 when it has none. */
  private static int size(String xml, String name) {
    Matcher m = pattern(name).matcher(xml);
    return m.find() ? (int) Math.round(Double.parseDouble(m.group(1))) : 0;
  }

  /**
   * Writes the sizes into the markup as one edit and closes.
   */
  public void performAction() {
    String s = pattern("width").matcher(xml).replaceFirst("width:" + getSpinValue("IDC_SHAPE_WIDTH") + "pt");
    s = pattern("height").matcher(s).replaceFirst("height:" + getSpinValue("IDC_SHAPE_HEIGHT") + "pt");
    AttributeMap m = new AttributeMap();
    m.addAttribute(XML, s);
    try {
      ec.getDocument().setCharacterAttributes(ec.getSelectionStart(), 1, m, false);
    } catch (DocumentException e) {
      UIManager.getLookAndFeel().provideErrorFeedback(ec);
    }
    closeDialog();
  }
}
