/*
 * Lets the user build an equation field code from a list of switches. The list is filled from
 * SWITCH_TABLE, and selecting an entry shows its description beneath it. The Add button appends
 * the selected switch and a space to the code text after saving the previous text, and the Undo
 * button restores that saved text once. The caller reads and writes the code text through getCode
 * and setCode.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.util.DialogInfo;
import com.tf.write.resource.Resources;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;

/**
 * This dialog has to show Equation Field's switch options.
 *
 */
public class FieldOptionDialog
    extends ModalDialog {

    /** "IDC_SWITCHES" control ID. */
    final static String SWITCHES_CONTROL_ID = "IDC_SWITCHES";

    /**
     * Holds the code text as it was before the latest Add. There is only one level, so a second
     * Add overwrites it, and Undo then reverts only that last addition.
     */
    String savedCode = null;
    
    /**
     * Each row pairs the resource key of a switch's list label with the resource key of its
     * description.
     */
    final static String[][] SWITCH_TABLE = {
        {"IDMS_FIELD_OPTION_EQ_SWITCH_A", "IDMS_FIELD_OPTION_EQ_SWITCH_A_DESC"},
        {"IDMS_FIELD_OPTION_EQ_SWITCH_B", "IDMS_FIELD_OPTION_EQ_SWITCH_B_DESC"},
        {"IDMS_FIELD_OPTION_EQ_SWITCH_D", "IDMS_FIELD_OPTION_EQ_SWITCH_D_DESC"},
        {"IDMS_FIELD_OPTION_EQ_SWITCH_F", "IDMS_FIELD_OPTION_EQ_SWITCH_F_DESC"},
        {"IDMS_FIELD_OPTION_EQ_SWITCH_I", "IDMS_FIELD_OPTION_EQ_SWITCH_I_DESC"},
        {"IDMS_FIELD_OPTION_EQ_SWITCH_L", "IDMS_FIELD_OPTION_EQ_SWITCH_L_DESC"},
        {"IDMS_FIELD_OPTION_EQ_SWITCH_O", "IDMS_FIELD_OPTION_EQ_SWITCH_O_DESC"},
        {"IDMS_FIELD_OPTION_EQ_SWITCH_R", "IDMS_FIELD_OPTION_EQ_SWITCH_R_DESC"},
        {"IDMS_FIELD_OPTION_EQ_SWITCH_S", "IDMS_FIELD_OPTION_EQ_SWITCH_S_DESC"},
        {"IDMS_FIELD_OPTION_EQ_SWITCH_X", "IDMS_FIELD_OPTION_EQ_SWITCH_X_DESC"},
    };

    /**
     * Create an instance of the field option dialog.
     * 
     * @param owner dialog that owns this dialog
     * @param isModal  <code>true</code> when the dialog is modal
     * @param bundle resource bundle of the dialog
     */
    public FieldOptionDialog(Dialog owner, boolean isModal, DialogInfo bundle) {
        super(owner, isModal, "com/tf/write/editor/ui/dlg/template/DlgFieldOption.ui", bundle);
        populateSwitchList();
    }

    void populateSwitchList() {
        for (String[] s : SWITCH_TABLE) {
            addItem(SWITCHES_CONTROL_ID, Resources.getString(s[0]));
        }
        JTextArea descView = (JTextArea) getControl("IDC_DESCRIPTION");
        descView.setOpaque(false);
        descView.setLineWrap(true);
        descView.setEditable(false);
        descView.setFocusable(false);
        
        // Undo starts disabled because nothing has been saved to restore yet.
        setControlEnabled("ID_FIELD_OPTION_UNDO_ADD", false);
    }
    
    /**
     * @return a Field Code text.
     */
    public String getCode() {
        return getControlText("IDC_CODE_EDIT");
    }
    
    /**
     * Sets a Field Code text.
     * 
     * @param code String code to set
     */
    public void setCode(String code) {
        setControlText("IDC_CODE_EDIT", code);
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        for (String[] s : SWITCH_TABLE) {
            // Rows are matched by their localized label text, so if nothing matches, the
            // description keeps its previous text.
            if (Resources.getString(s[0]).equals(getSelectedItem(SWITCHES_CONTROL_ID))) {
                JTextArea descView = (JTextArea) getControl("IDC_DESCRIPTION");
                descView.setText(Resources.getString(s[1]));
            }
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        String id = getControlName(e.getSource());

        if (id.equals("IDC_ADD_TO_FIELD")) {
            savedCode = getControlText("IDC_CODE_EDIT");
            // For example, code "X" with selected switch "S" becomes "XS ", and savedCode keeps
            // "X".
            setControlText("IDC_CODE_EDIT",savedCode  + getSelectedItem(SWITCHES_CONTROL_ID) + " ");
            setControlEnabled("ID_FIELD_OPTION_UNDO_ADD", true);
            
        } else if (id.equals("ID_FIELD_OPTION_UNDO_ADD")) {
            setControlText("IDC_CODE_EDIT", savedCode);
            // Clearing the saved text and disabling Undo means the code field cannot be restored
            // twice.
            savedCode = null;
            setControlEnabled("ID_FIELD_OPTION_UNDO_ADD", false);
        }
        
        super.actionPerformed(e);
    }

}
