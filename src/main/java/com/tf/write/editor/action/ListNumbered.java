/*
 * Applies a numbered list through the controller's "ListNumbered" action, using the command
 * "NumberedListAction", and clears the bullet toolbar button first. getActionState disables the
 * command for shape selections and adds bit 2 when the paragraph already has list type 2.
 */
package com.tf.write.editor.action;

import com.tf.common.control.SelectableButton;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.util.ComponentLookup;

import java.awt.event.ActionEvent;

public class ListNumbered extends EditorAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
        if(!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }
        EditContext caret = getEditContext(ae);
        if(caret == null) {
            return;
        }
        ActionRegistry actionRegistry = caret.getController();
        if(actionRegistry == null) {
            return;
        }
        // Unlike in ListBullet, the other button is cleared only after both null checks pass, so a
        // missing context or registry leaves the toolbar untouched.
        SelectableButton bullet = (SelectableButton) ComponentLookup
            .find(getActionContext(ae).getToolbar(2),
                "ListBullet");

        if(bullet.isSelected()) {
            bullet.setSelected(false);
        }

        String actionName = "ListNumbered";
        ActionEvent ne = new ActionEvent(caret,
            ActionEvent.ACTION_PERFORMED,
            "NumberedListAction");
        actionRegistry.getAction(actionName).actionPerformed(ne);
    }

    @Override
    public int getActionState(ActionContext context) {
        int result = super.getActionState(context);
        if(!isEnabledState(result)) {
            return 0;
        } else {
            com.tf.write.model.EditContext caret = context.getDocumentPane().getCurrentEditor().getEditor();
            // Shape selection types 9 and 10 give 0, so the forwarded action never runs on a
            // shape.
            if(caret.getSelectionType() == 10
                    || caret.getSelectionType() == 9) {
                return 0;
            }

            result = 1;

            // list type 2: numbered
            if(context.getCaretInfo().getParagraphAttributes().getListType() == 2) {
                // List type 2 adds bit 2, marking the numbered command as already in effect at the
                // caret.
                result |= 2;
            }

            return result;
        }
    }

}
