/*
 * Inserts a column right after the current one through the controller's "InsertColumnRight"
 * action. Running it requires change-tracking confirmation and then InsertColumnUtil.canInsert. It
 * is enabled only when the caret is in a table with a cell selected, the selection type is not 9
 * or 10, and the character element at the caret is not of type 7.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.InsertColumnUtil;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Inserts a column right after the current column.
 */
public class InsertColumnRight extends EditorAction {
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Rechecking the state at run time makes a stale trigger a no-op.
        if(!isEnabledState(getActionState(getActionContext(ev))))
            return;
        
        EditContext ctx = getEditContext(ev);
        XMLDocument doc = ctx.getDocument();
        ActionRegistry actions = ctx.getController();
        
        // ask for confirmation while changes are being tracked
        if(!CheckUtil.confirmTrackChanges(getActionContext(ev), doc)) {
            return;
        }
        
        // This runs after confirmation, so a refusal here can follow a confirmed dialog without
        // any change.
        if (!InsertColumnUtil.canInsert(ctx)) {
            return;
        }
        
        // Delegating happens only after both guards pass; the event carries the edit context as
        // its source.
        Action action = actions.getAction("InsertColumnRight");
        
        action.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "InsertColumnRight"));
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

        // A character element of type 7 at the caret disables the action; a null element passes.
        Element e = ctx.getDocument().getCharacterElement(ctx.getCaretPosition());
        if (e != null && ElementUtil.getElementType(e.getAttributes()) == 7) {
            return 0;
        }

        boolean selectionIsInsideTable = actionContext.getCaretInfo().getTableInfo().isInTable();
        boolean cellIsSelected = actionContext.getCaretInfo().getTableInfo().isCellSelected();

        // Both an in-table caret and a selected cell are required.
        return selectionIsInsideTable && cellIsSelected ? 1 : 0;
    }
}
