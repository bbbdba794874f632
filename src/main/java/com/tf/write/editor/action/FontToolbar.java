package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Put the cursor on the font select combo box in the format toolbar.
 */
public class FontToolbar extends EditorAction {
    
    public FontToolbar() {
    }

    /**
     * Select the Font Name.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The state is checked again when the action fires, so a shortcut pressed while the action
        // is disabled does nothing.
        if (!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }
        
        JComboBox comboBox = getActionContext(ae).getFontNameCombo();
        // Focus moves only while the combo box is on screen; a hidden toolbar is left alone.
        if (comboBox != null && comboBox.isShowing()) {
            comboBox.requestFocus();
            ((JTextComponent) comboBox.getEditor().getEditorComponent()).selectAll();
        }
    }



    /**
     * Answers whether this action is enabled within given ActionContext.
     */
    @Override
    public int getActionState(ActionContext context) {
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }
        
        // Any other state returns 1, the enabled value.
        EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
        // disabled in selection states 9 and 10
        switch (editContext.getSelectionType()) {
        case 9:
        case 10:
            return 0;
        }
        return 1;
    }
}
