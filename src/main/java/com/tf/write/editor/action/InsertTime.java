/*
 * Inserts a time field by giving the controller's "InsertFieldTime" action a new event and this
 * action's context. There is no enabled-state check before the work is passed on.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class InsertTime extends EditorAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
        EditContext caret = getEditContext(ae);
        ActionRegistry actionRegistry = caret.getController();

        // The registry action is cast to FieldAction, and its context must be set before
        // actionPerformed runs on it.
        Action action = actionRegistry
            .getAction("InsertFieldTime");
        ActionEvent ne = new ActionEvent(caret,
            ActionEvent.ACTION_PERFORMED, "InsertFieldTime");
        ((FieldAction) action).setContext(getActionContext(ae));
        action.actionPerformed(ne);
    }
}
