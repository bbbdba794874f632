/*
 * Shows a modal message that formats the current document's file name into the
 * IDS_AUTOFORMAT_MESSAGE text, and lets the user open the autocorrect options from it.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.editor.action.AutoCorrectOptions;
import com.tf.write.resource.Resources;
import com.tf.write.util.WriteFileUtil;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;

/**
 * Dialog implementation for displaying autoformat-related options.
 */
public class AutoFormatDialog extends ModalDialog {

    public AutoFormatDialog(ActionContext ctx) {
        super(ctx, true, "com/tf/write/editor/ui/dlg/template/DlgAutoFormat.ui", Resources.getDialogInfo());
        String message = String.format(Resources.getString("IDS_AUTOFORMAT_MESSAGE"), WriteFileUtil.getFileName(ctx.getFilePath()));
        ((JLabel)getControl("IDC_MESSAGE")).setText(message);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        String controlId = getControlName(e.getSource());
        if(controlId.equals("IDC_OPTION")) {
            new AutoCorrectOptions(2).actionPerformed(e);
        }
        // This runs for every control, IDC_OPTION included, so the base dialog still handles the
        // event after the options action has run.
        super.actionPerformed(e);
    }
}
