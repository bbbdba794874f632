/*
 * Opens the tab dialog for the current action context. It is enabled for every selection type
 * except 9 and 10.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.dlg.TabDialog;

import java.awt.event.ActionEvent;

/**
 * Tab
 * 
 */
public class Tab extends EditorAction {

	public Tab() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}

		TabDialog.show(getActionContext(e));
	}
	
	@Override
	public int getActionState(ActionContext actionContext) {
		int flags = super.getActionState(actionContext);
		if (!isEnabledState(flags)) {
			return 0;
		}
		
		EditContext editContext = actionContext.getDocumentPane().getCurrentEditor().getEditor();
		int layoutKind = editContext.getSelectionType();
		// Any selection type other than 9 and 10 gives 1 (enabled); those two give 0.
		if (layoutKind != 9 && layoutKind != 10) {
			return 1;
		}
		
		return 0;
	}
}
