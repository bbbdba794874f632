/*
 * Shows the speller's user dictionary through UserDictionaryInvoker whenever the inherited state
 * is enabled, whatever the view mode.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class UserDictionary extends EditorAction {

	public UserDictionary() {
	}
	
	/** 
	 * @see com.tf.write.EditorAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;	
		}
		UserDictionaryInvoker.show(getActionContext(e));		
	}

	/** 사용자 사전 다이얼로그는 enable 상태 이면 뷰모드와 관계 없이 보여진다. */
	@Override
	public int getActionState(ActionContext context) {
		int flags = super.getActionState(context);
		if (!isEnabledState(flags)) {
			return 0;	
		}
		// Returns plain 1, dropping any other bits the superclass state carried.
		return 1;
	}
}
