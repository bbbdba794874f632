/*
 * Opens the insert cell dialog. getActionState first shows or hides the "InsertCell" toolbar
 * control, according to the table info's insert command. It then enables the action only when the
 * caret is in a table with a cell selected, the selection type is not 9 or 10, and the character
 * element at the caret is not of type 7.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.InsertCellDialog;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.util.ComponentLookup;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Opens the insert cell dialog.
 * 
 */
public class InsertCell extends EditorAction {
    @Override
    public void actionPerformed(ActionEvent ev) {
        if(!isEnabledState(getActionState(getActionContext(ev)))) {
            return;
        }
        
        // The dialog receives the action context and performs any insertion itself.
        InsertCellDialog.open(getActionContext(ev));
    }
    
    @Override
    public int getActionState(ActionContext actionContext) {

        // If the control is missing from toolbar 1, the action is disabled before any other check.
        JComponent insertCell = (JComponent) ComponentLookup.find(actionContext.getToolbar(1), "InsertCell");
        
        if (insertCell == null) {
            return 0;
        }
        
        String actionID = actionContext.getCaretInfo().getTableInfo().getInsertCommand();
            
        // Visibility is set before the enable checks, so the control's visibility tracks the
        // insert command even when the action is disabled.
        if("InsertCell".equals(actionID)) {
            insertCell.setVisible(true);
        } else {
            insertCell.setVisible(false);
        }

        if (!isEnabledState(super.getActionState(actionContext))) {
            return 0;
        }

        EditContext ctx = actionContext.getDocumentPane().getCurrentEditor().getEditor();

        if((ctx.getSelectionType() == 10) ||
            (ctx.getSelectionType() == 9)) {
            return 0;    
        }

        // Only the character element at the caret is checked; a null element passes.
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
