/*
 * Applies a bulleted list through the controller's "ListBullet" action, first clearing the
 * numbered-list toolbar button so the two list buttons are not both selected. getActionState
 * disables the command for shape selections and adds bit 2 when the paragraph at the caret already
 * has list type 3.
 */
package com.tf.write.editor.action;

import com.tf.common.control.SelectableButton;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.util.ComponentLookup;

import java.awt.event.ActionEvent;

public class ListBullet extends EditorAction {
    @Override
    public void actionPerformed(ActionEvent ae) {
        if(!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }
        EditContext caret = getEditContext(ae);

        // The button is found by name in toolbar 2 and cast to SelectableButton. This lookup runs
        // before the null checks below, so the button is cleared even when no edit context is
        // found.
        SelectableButton numbered = (SelectableButton) ComponentLookup
            .find(getActionContext(ae).getToolbar(2),
                "ListNumbered");

        if(numbered.isSelected()) {
            numbered.setSelected(false);
        }

        if(caret == null) {
            return;
        }

        ActionRegistry actionRegistry = caret.getController();
        if(actionRegistry == null) {
            return;
        }

        String actionName = "ListBullet";
        // The event's source is the edit context and its command is "BulletListAction", which is
        // what the registry action receives.
        ActionEvent ne = new ActionEvent(caret,
            ActionEvent.ACTION_PERFORMED,
            "BulletListAction");

        actionRegistry.getAction(actionName).actionPerformed(ne);
    }

    @Override
    public int getActionState(ActionContext context) {
        int result = super.getActionState(context);
        if(!isEnabledState(result)) {
            return 0;
        } else {
            com.tf.write.model.EditContext caret = context.getDocumentPane().getCurrentEditor().getEditor();
            // Selection types 10 and 9, the shape selections in Macro1's list, disable the
            // command.
            if(caret.getSelectionType() == 10
                    || caret.getSelectionType() == 9) {
                return 0;
            }

            result = 1;

            // list type 3: bulleted
            if(context.getCaretInfo().getParagraphAttributes().getListType() == 3) {
                // List type 3 adds bit 2, marking the bullet command as already in effect for this
                // paragraph.
                result |= 2;
            }
            return result;
        }
    }
}
