/*
 * Moves keyboard focus to the paragraph list combo box and selects all of its text, so typing
 * replaces the current entry. It is enabled for every selection type except 9 and 10, the reverse
 * of StyleTextbox.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * StyleToolbar
 * 
 */
public class StyleToolbar extends EditorAction {

	public StyleToolbar() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		
		JComboBox comboBox = getActionContext(e).getParaListCombo();
		// Returns without effect when the combo is absent or not on screen.
		if (comboBox == null || !comboBox.isShowing()) {
			return;
		}
			
		// 강제로 포커스.
		comboBox.requestFocus();
		// The cast requires the combo's editor component to be a text component.
		JTextComponent c = (JTextComponent) comboBox.getEditor().getEditorComponent();
		c.selectAll();
	}
	
	@Override
	public int getActionState(ActionContext context) {
		int flags = super.getActionState(context);
		if (!isEnabledState(flags)) {
			return 0;
		}
		
		EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
		int layoutKind = editContext.getSelectionType();
		// Any selection type other than 9 and 10 gives 1 (enabled); those two give 0.
		if (layoutKind != 9 && layoutKind != 10) {
			return 1;
		}

		return 0;
	}
}
