/*
 * Sets the font family of the current text to Symbol by running a new FontFamilyAction on the edit
 * context. The inherited enabled state guards it.
 */
package com.tf.write.editor.action;

import com.tf.write.model.FontAction;
import com.tf.write.model.FontFamilyAction;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * SymbolFont
 * 
 */
public class SymbolFont extends EditorAction {
	
	public SymbolFont() {
	}
	
	public boolean isSupported() {
		return true;
	}

	/** 
	 * @see com.tf.write.EditorAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}

		// A fresh action is built on each call, so nothing carries over between uses.
		FontAction action1 = new FontFamilyAction("FontFamilyAction", "Symbol");
		action1.actionPerformed(
					new ActionEvent(getEditContext(e), ActionEvent.ACTION_PERFORMED, "FontFamilyAction")
				);
	}
}
