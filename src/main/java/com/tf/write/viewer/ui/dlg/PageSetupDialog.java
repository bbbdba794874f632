package com.tf.write.viewer.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;

import javax.swing.UIManager;

/**
 * Sets the paper size and the margins of the sections the selection touches, in points.
 */
public class PageSetupDialog extends BaseDialog implements DialogActionHandler {

  private static final String[] IDS = {"IDC_PAGE_WIDTH", "IDC_PAGE_HEIGHT", "IDC_MARGIN_TOP",
      "IDC_MARGIN_BOTTOM", "IDC_MARGIN_LEFT", "IDC_MARGIN_RIGHT"};
  private static final String[] KEYS = {"w:pgSz@w:w", "w:pgSz@w:h", "w:pgMar@w:top",
      "w:pgMar@w:bottom", "w:pgMar@w:left", "w:pgMar@w:right"};
  /** Letter paper with 1 inch top and bottom and 1.25 inch side margins, for unset values. */
  private static final int[] DEFAULTS = {12240, 15840, 1440, 1440, 1800, 1800};

  private final EditContext ec;

  PageSetupDialog(Object owner, EditContext ec) {
    super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgPageSetup.ui", Resources.getDialogInfo());
    this.ec = ec;
    AttributeMap2 a = ec.getDocument().getElement(ec.getSelectionStart(), XML$Tag.SECTION).getAttributes();
    for (int i = 0; i < IDS.length; i++) {
      Object v = a.getAttribute(KEYS[i], AttributeKey.Option, AttributeValue.True);
      setSpinValue(IDS[i], (v == null ? DEFAULTS[i] : Integer.parseInt(v.toString())) / 20);
    }
  }

  /**
   * Opens the dialog on the section at the editor's selection.
   */
  public static void show(ActionContext context) {
    new PageSetupDialog(context, context.getDocumentPane().getCurrentEditor().getEditor()).setVisible(true);
  }

  /**
   * Applies the values to the sections of the selection as one edit and closes. A page smaller
   * than its margins is refused.
   */
  public void performAction() {
    int[] v = new int[IDS.length];
    for (int i = 0; i < IDS.length; i++) {
      v[i] = getSpinValue(IDS[i]) * 20;
    }
    if (v[2] + v[3] >= v[1] || v[4] + v[5] >= v[0]) {
      UIManager.getLookAndFeel().provideErrorFeedback(this);
      return;
    }
    AttributeMap m = new AttributeMap();
    for (int i = 0; i < IDS.length; i++) {
      m.addAttribute(KEYS[i], String.valueOf(v[i]));
    }
    m.addAttribute("w:pgSz@w:orient", v[0] > v[1] ? "landscape" : "portrait");
    XMLDocument doc = ec.getDocument();
    try {
      doc.setSectionAttributes(ec.getSelectionStart(), ec.getSelectionEnd() - ec.getSelectionStart(), m, false);
    } catch (DocumentException e) {
      UIManager.getLookAndFeel().provideErrorFeedback(ec);
    }
    closeDialog();
  }
}
