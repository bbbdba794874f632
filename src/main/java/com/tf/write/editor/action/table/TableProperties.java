/*
 * Opens TablePropertiesDialog with the event's action context, but only when getActionState finds
 * the caret inside an active table. No selection-type filter applies here.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.viewer.ui.dlg.TablePropertiesDialog;

import java.awt.event.ActionEvent;

/**
 * Show Table Properties Dialog. 
 */
public class TableProperties extends EditorAction {
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ActionContext actionContext = getActionContext(e);
		if(!isEnabledState(getActionState(actionContext))) {
			return;
		}
		// The dialog receives the context obtained from the event again, not the local used for
		// the state check.
		TablePropertiesDialog.show(getActionContext(e));
	}

	@Override
	public int getActionState(ActionContext context) {

		if(!isEnabledState(super.getActionState(context)))
			return 0;
			
		// caret
		return context.getCaretInfo().getTableInfo().isInTable()
				&& context.getCaretInfo().getTableInfo().isTableActive() ? 1 : 0;
	}
}
