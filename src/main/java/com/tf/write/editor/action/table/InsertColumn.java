/*
 * Opens the insert column dialog. It is enabled only in the main document story, when the
 * selection type is not 7, 9 or 10, and when the table element at the caret, if any, does not
 * carry Option=True. No in-table check is made, so the action can be enabled outside a table.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.InsertColumnDialog;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.StoryType;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;

import java.awt.event.ActionEvent;

public class InsertColumn extends EditorAction {
    @Override
    public void actionPerformed(ActionEvent ev) {
        if (!isEnabledState(getActionState(getActionContext(ev)))) {
            return;
        }
        InsertColumnDialog.showDialog(getActionContext(ev));
    }
    
    @Override
    public int getActionState(ActionContext actionContext) {
        if (!isEnabledState(super.getActionState(actionContext))) {
            return 0;
        }

        EditContext ctx = actionContext.getDocumentPane().getCurrentEditor().getEditor();

        StoryType type = ctx.getStoryType();

        // Any story other than the main document disables the action.
        if(!StoryType.MAIN_DOCUMENT.equals(type))
            return 0;
            
        int mode = ctx.getSelectionType();
        // This action adds mode 7 to the usual 9 and 10 exclusions.
        if ((mode == 10) ||(mode == 9) || (mode == 7)) {
            return 0;
        }

        // When there is no table at the caret, the element is null and the check passes.
        Element e = ctx.getDocument().getElement(ctx.getCaretPosition(), XML$Tag.TABLE);
        if (e != null && ElementUtil.findAttributeValue(e.getAttributes(), AttributeKey.Option, AttributeValue.True) != null) {
            return 0;
        }

        return 1;
    }
}
