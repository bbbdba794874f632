/*
 * Edits a hyperlink screen tip in a dialog built from a UI template; edit shows the dialog and
 * then returns screenTip. screenTip starts as the given text, so Cancel returns that text
 * unchanged, while OK stores the field's text and turns an empty field into null.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

public class HyperlinkScreenTipDialog extends BaseDialog {
    private String screenTip = null;

    public HyperlinkScreenTipDialog(ActionContext context, String text) {
        super(context, true, "com/tf/write/editor/ui/dlg/template/DlgHyperlinkScreenTip.ui", Resources.getDialogInfo());
        this.populateText(text);
    }

    public static String edit(ActionContext context, String text) {
        HyperlinkScreenTipDialog dialog = new HyperlinkScreenTipDialog(context, text);
        dialog.showDialog();
        return dialog.screenTip;
    }

    private void showDialog() {
        setVisible(true);
    }

    private void populateText(String text) {
        ((JTextField) getControl("IDC_TXT_SCREEN_TIP")).setBorder(SCROLL_BORDER);
        // A null text leaves the field as the template set it, and screenTip still becomes null.
        if (text != null) {
            ((JTextField) getControl("IDC_TXT_SCREEN_TIP")).setText(text);
        }
        screenTip = text;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Actions from any control other than OK and Cancel are ignored.
        String c = getControlName(e.getSource());
        if (c.equals("IDC_BTN_OK")) {
            acceptText();
        } else if (c.equals("IDC_BTN_CANCEL")) {
            closeDialog();
        }
    }

    /**
     * Clearing the field and pressing OK makes edit return null rather than an empty string.
     */
    private void acceptText() {
        screenTip = ((JTextField) getControl("IDC_TXT_SCREEN_TIP")).getText();
        if (screenTip.length() == 0) {
            screenTip = null;
        }
        closeDialog();
    }
}
