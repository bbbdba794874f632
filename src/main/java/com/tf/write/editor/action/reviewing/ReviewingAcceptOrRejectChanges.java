/*
 * Opens the accept/reject dialog for the current action context. Unlike the other reviewing
 * actions, it does not check its enabled state first.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.AcceptRejectDialog;

import java.awt.event.ActionEvent;

public class ReviewingAcceptOrRejectChanges extends EditorAction {

    private static final long serialVersionUID = -7477379158183299720L;

    @Override
    public void actionPerformed(ActionEvent e) {
    	AcceptRejectDialog.show(getActionContext(e));
    }
}
