/*
 * Inserts a table row above the caret. Inside a table it passes the work to the controller's
 * "InsertRowUp" action. When the caret sits just after a table, it opens the table row dialog
 * instead. getActionState allows both positions and rejects shape selections and text selections.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.TableRowDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class InsertRowUp extends com.tf.write.EditorAction {

    @Override
    public void actionPerformed(ActionEvent event) {
        if(!isEnabledState(getActionState(getActionContext(event)))) {
            return;
        }
        com.tf.write.model.EditContext caret = getEditContext(event);
        com.tf.write.model.ActionRegistry actionRegistry = caret.getController();
        XMLDocument document = caret.getDocument();
        // The selection start is used below to look at the position just before the caret.
        int offset = caret.getSelectionStart();
        String actionName = "InsertRowUp";
        Action action = actionRegistry.getAction(actionName);
        ActionEvent newact = new ActionEvent(caret, ActionEvent.ACTION_PERFORMED, "InsertRowAbove");
        if(!com.tf.write.model.InsertColumnUtil.isInTable(caret)) {
            // only right after a table
            if(offset <= 0 || document.getElement(offset, XML$Tag.TABLE) != null || document.getElement(offset - 1, XML$Tag.TABLE) == null) {
                return;
            }
            TableRowDialog.show(getActionContext(newact));
        } else {
            action.actionPerformed(newact);
        }
    }

    @Override
    public int getActionState(ActionContext context) {
        int superState = super.getActionState(context);
        if(!isEnabledState(superState)) {
            return 0;
        }
        com.tf.write.model.EditContext caret = context.getDocumentPane().getCurrentEditor().getEditor();
        // Type 2, which is SelectionText in Macro1's list, is refused here along with the shape
        // types 9 and 10, unlike in InsertRowDown.
        if(caret.getSelectionType() == 10 || caret.getSelectionType() == 9 || caret.getSelectionType() == 2) {
            return 0;
        }
        if(context.getCaretInfo().getTableInfo().isInTable() || context.getCaretInfo().getTableInfo().isAdjacentToTable()) {
            return 1;
        } else {
            return 0;
        }
    }
}
