package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Dlg for determining whether view or not the footnote/endnote area.
 */
 public class ViewFootnotesDialog extends BaseDialog {

    private JRadioButton footnoteButton;

    private JRadioButton endnoteButton;

    // Footnotes or Endnotes button selected
    // true -> footnote, false -> endnote
    private boolean footnotesSelected = true;



    public ViewFootnotesDialog(ActionContext actionContext) {
        // open() reads footnotesSelected as soon as showDialog() returns, so it relies on
        // setVisible(true) blocking until the dialog is closed.
        super(actionContext, true,
                "com/tf/write/editor/ui/dlg/template/DlgViewFootnotes.ui", Resources.getDialogInfo());
        initButtons();
    }

    /**
     * Shows the dialog modally.
     * @param actionContext
     * @return true if footnotes were chosen, false for endnotes.
     */
    public static boolean open(ActionContext actionContext) {
        ViewFootnotesDialog dialog = new ViewFootnotesDialog(actionContext);
        dialog.showDialog();
        // Only OK with the endnote button selected gives false. Cancel, or closing the window
        // without pressing OK, leaves the default of true.
        return dialog.footnotesSelected;
    }

    private void showDialog() {
        setVisible(true);
    }

    /**
     * Init JButtons object and methods.
     */
    private void initButtons() {
        ButtonGroup group = new ButtonGroup();
        footnoteButton = (JRadioButton) getControl("IDC_CHK_FOOTNOTE");
        endnoteButton = (JRadioButton) getControl("IDC_CHK_ENDNOTE");
        group.add(footnoteButton);
        group.add(endnoteButton);
        // Footnote is preselected so the buttons match the initial value of footnotesSelected.
        group.setSelected(footnoteButton.getModel(), true);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // Controls other than OK and Cancel are ignored here.
        String ctrlId = getControlName(e.getSource());

        if (ctrlId.equals("IDC_BTN_OK")) {
            applyChoice();
        }
        else if (ctrlId.equals("IDC_BTN_CANCEL")) {
            cancelChoice();
        }
    }

    private void applyChoice() {
        // If footnote is selected flag has to be set to true.
        // If endnote is selected flag has to be set to false.
        if (footnoteButton.isSelected()) {
            footnotesSelected = true;
        }
        else {
            footnotesSelected = false;
        }
        closeDialog();
    }

    private void cancelChoice() {
        closeDialog();
    }
}
