/*
 * Sets 1.5 line spacing by passing the work to the controller's "OneAndHalfLineSpacing" action
 * with the command "LineSpacingAction". getActionState disables the command for shape selections
 * and adds bit 2 when the paragraph already has 150% spacing under rule 0.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class OneAndHalfLineSpacing extends EditorAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
        if(!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }
        EditContext caret = getEditContext(ae);
        ActionRegistry actionRegistry = caret.getController();
        String actionName = "OneAndHalfLineSpacing";
        Action action = actionRegistry.getAction(actionName);
        ActionEvent ne = new ActionEvent(caret,
            ActionEvent.ACTION_PERFORMED, "LineSpacingAction");
        action.actionPerformed(ne);
    }

    @Override
    public int getActionState(ActionContext context) {
        int result = super.getActionState(context);
        if(!isEnabledState(result)) {
            result = 0;
        } else {
            result = 1;

            com.tf.write.model.EditContext caret = context.getDocumentPane().getCurrentEditor().getEditor();
            if(caret.getSelectionType() == 10
                    || caret.getSelectionType() == 9) {
                result = 0;
            } else {
                // line spacing as a percentage
                int ratio = context.getCaretInfo().getParagraphAttributes().getLineSpacing() * 100 / 240;

                // Bit 2 needs both rule 0 and a ratio of exactly 150; the same spacing under
                // another rule leaves only bit 1.
                if(context.getCaretInfo().getParagraphAttributes().getLineSpacingRule() == 0 && ratio == 150) {
                    result |= 2;
                }

                result |= 1;
            }
        }
        return result;
    }

    /**
     * Always reports available, whatever the action state.
     */
    public boolean isAvailable() {
        return true;
    }
}
