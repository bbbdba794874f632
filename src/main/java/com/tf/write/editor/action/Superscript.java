/*
 * Applies superscript by forwarding to the edit context's own "Superscript" action, once the state
 * this class reports is enabled. The state is 0 for selection types 9 and 10. Otherwise it is 1,
 * with bit 2 added when the caret's character format has script value 1, so the control shows as
 * selected.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * Superscript
 * 
 */
public class Superscript extends EditorAction {

	public Superscript() {
	}

	public boolean isSupported() {
		return true;
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		
		// Re-checks the state, so a direct invocation does nothing while the action is disabled.
		if (!isEnabledState(getActionState(getActionContext(ae)))) {
			return;
		}
		
		EditContext editContext = getEditContext(ae);
		if (editContext == null) {
			return;
		}
		ActionRegistry actionRegistry = editContext.getController();
		if (actionRegistry == null) {
			return;
		}
		
		// The new event's source is the edit context rather than the original control, so the
		// delegated action works on that editor.
		ActionEvent newAE = new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "SuperscriptAction");
		actionRegistry.getAction("Superscript").actionPerformed(newAE);
	}
	
	/** 
	 * @see com.tf.write.EditorAction#getActionState(com.tf.write.ActionContext)
	 */
	@Override
	public int getActionState(ActionContext context) {
		int flags = super.getActionState(context);
		if (!isEnabledState(flags)) {
			return 0;
		}
		
		EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
		// getSelectionType is read twice; either value disables the action before the caret format
		// is consulted.
		if (editContext.getSelectionType() == 10 ||
				editContext.getSelectionType() == 9) {
			return 0;
		}

		// 위 첨자 상태이면 선택 표시
		return 1 | (context.getCaretInfo().getCharFormat().getScript() == 1 ? 2 : 0);
	}
}
