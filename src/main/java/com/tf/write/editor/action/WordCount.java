/*
 * Opens the word count dialog when the inherited state is enabled. The state is passed through
 * unchanged, with no check of selection type or story.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.WordCountDialog;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * WordCount
 * 
 */
public class WordCount extends EditorAction {

	public WordCount() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		
		WordCountDialog.show(getActionContext(e));
	}
	
	/** 단어 수 다이얼로그는 뷰모드와 관계 없이 상위 상태를 따른다. */
	@Override
	public int getActionState(ActionContext context) {
		return super.getActionState(context);
	}
}
