/*
 * Opens the delete cell dialog. The action is enabled only when the caret is in a table with a
 * cell selected, the selection type is not 9 or 10, and the character element at the caret is not
 * of element type 7.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.viewer.ui.dlg.DeleteCellDialog;

import java.awt.event.ActionEvent;

/**
 * Opens the delete cell dialog.
 */
public class DeleteCell extends EditorAction {
        
    @Override
    public void actionPerformed(ActionEvent e) {
        if(!isEnabledState(getActionState(getActionContext(e))))
            return;
        // The dialog receives the action context and carries out any deletion itself.
        DeleteCellDialog.open(getActionContext(e));      
    }
    
    @Override
    public int getActionState(ActionContext actionContext) {
        if (!isEnabledState(super.getActionState(actionContext))) {
            return 0;
        }

        EditContext ctx = actionContext.getDocumentPane().getCurrentEditor().getEditor();

        if((ctx.getSelectionType() == 10) ||
                (ctx.getSelectionType() == 9)) {
            return 0;
        }
        
        // Only the character element at the caret position is checked; a null element passes this
        // test.
        Element e = ctx.getDocument().getCharacterElement(ctx.getCaretPosition());
        if (e != null && ElementUtil.getElementType(e.getAttributes()) == 7) {
            return 0;
        }

            boolean selectionIsInsideTable = actionContext.getCaretInfo().getTableInfo().isInTable();
            boolean cellIsSelected = actionContext.getCaretInfo().getTableInfo().isCellSelected();

            // Both conditions must hold for the action to be enabled.
            return selectionIsInsideTable && cellIsSelected ? 1 : 0;
    }
}
