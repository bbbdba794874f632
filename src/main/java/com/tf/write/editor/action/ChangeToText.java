package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.ChangeToTextDialog;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ChangeToText extends EditorAction {
	
    /**
     * @see com.tf.write.EditorAction#computeState(com.tf.write.ActionContext)
     */
    public int computeState(ActionContext context) {
        if (!isEnabledState(super.computeState(context))) {
            return 0;
        }

        // Disabled for table selections. Otherwise the state follows the enabled and checked flags
        // of the formatting's spell state.
        EditContext controller = context.getView().getState().getController();
        // selection types 10 and 9 are table selections
        if (controller.getSelectionType() == 10
                || controller.getSelectionType() == 9) {
            return 0;
        }

        if (context.getFormatting().getSpellState().isEnabled() && context.getFormatting().getSpellState().isChecked()) {
            return 1;
        }

        return 0;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isEnabledState(computeState(getActionContext(e)))) {
            return;
        }
        ActionContext context = getActionContext(e);
        // This only opens the dialog. The conversion itself happens there.
        ChangeToTextDialog.show(context);
    }
}
