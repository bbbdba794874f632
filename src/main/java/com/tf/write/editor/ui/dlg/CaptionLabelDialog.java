package com.tf.write.editor.ui.dlg;

import com.tf.write.resource.Resources;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Dialog to prompt the user for a new caption label name.
 *
 */
public class CaptionLabelDialog extends BaseDialog {

    private static final int DEFAULT_WIDTH = 40;

    /** textfield to enter the new label */
    private JTextField labelField;

    /** the new label or null for cancelled */
    private String label;

    /**
     * Creates a CaptionLabelDialog.
     *
     * @param owner the owner dialog
     */
    public CaptionLabelDialog(Dialog owner) {
        super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgNewCaptionLabel.ui", Resources.getDialogInfo());

        labelField = null;
        // label stays null unless OK confirms a valid entry. That null is how promptLabel reports
        // a cancel.
        label = null;

        bindControls();
    }

    /**
     * Prompts the user with this dialog and returns
     * the label entered or null for cancel.
     *
     * @return the caption label entered
     */
    public static String promptLabel(Dialog owner) {

        CaptionLabelDialog dlg = new CaptionLabelDialog(owner);
        dlg.display();

        // label is read right after display returns, so this relies on setVisible blocking until
        // the dialog closes.
        return dlg.label;
    }

    /**
     * Displays this dialog.
     */
    private void display () {
        // show the dialog and receive a result
        setVisible(true);
    }

    /**
     * Binds this dialog to its contained controls.
     */
    private void bindControls() {

        // label
        labelField = (JTextField) getControl("IDC_TXT_LABEL");
        labelField.setBorder(SCROLL_BORDER);
        labelField.setDocument(new MaxLengthDocument(this));

        // set initial default button for enter
        getRootPane().setDefaultButton((JButton)getControl("IDC_BTN_OK"));
    }

    /**
     * Process the action events targeted for this dialog.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // obtain the event's source
        String source = getControlName(e.getSource());

        // Events from other controls are ignored, and super.actionPerformed is not called.
        if (source.equals("IDC_BTN_OK")) {
            confirm();
        }
        else if (source.equals("IDC_BTN_CANCEL")) {
            cancel();
        }
    }

    private void confirm() {
        String newLabel = labelField.getText();

        // An empty label or one containing a backslash shows a message and keeps the dialog open.
        if (newLabel.length() == 0 || newLabel.indexOf("\\") >= 0) {
            // invalid label
            DialogUtil.showMessage(this, "IDMS_CT_INVALID_LABEL", 1);
            return;
        }

        label = newLabel;
        ((CaptionDialog)getParent()).setCancelLabel(true);
        closeDialog();
    }

    private void cancel() {
        // Cancel leaves label null.
        closeDialog();
    }
}
