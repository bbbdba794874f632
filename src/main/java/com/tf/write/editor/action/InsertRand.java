/*
 * Opens the shared field dialog host preset to the "Rand" field. It has no state check of its own,
 * so the inherited action state alone decides when it is available.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.field.DialogHost;

import java.awt.event.ActionEvent;

public class InsertRand extends EditorAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
        ActionContext wctx = getActionContext(ae);
        DialogHost.showDialog(wctx, "Rand");
    }
}
