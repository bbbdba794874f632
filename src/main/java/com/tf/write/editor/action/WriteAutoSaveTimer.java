package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.manager.TimerBase;
import com.tf.write.model.event.DocumentEvent2;
import com.tf.write.model.event.DocumentListener2;

import java.awt.event.ActionListener;

/**
 * Any insert, remove or change in the document starts the auto-save timer if it is idle.
 */
public class WriteAutoSaveTimer extends TimerBase implements DocumentListener2 {
	/**
	 * <code>WriteAutoSaveTimer</code>를 생성한다.
	 * @param actionListener 타이머가 액션을 취했을 때의 리스너
	 * @param delay 딜레이
	 */
	public WriteAutoSaveTimer(ActionListener actionListener, int delay) {
		super(actionListener, delay);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void insertUpdate(DocumentEvent2 e) {
		startTimerIfIdle();
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeUpdate(DocumentEvent2 e) {
		startTimerIfIdle();
	}

	/**
	 * {@inheritDoc}
	 */
	public void changeUpdate(DocumentEvent2 e) {
		startTimerIfIdle();
	}

	/**
	 * 타이머가 작동 중이지 않다면 타이머를 시작한다.
	 */
	private void startTimerIfIdle(){
		// A running timer is not restarted, so further edits do not push it back. A delay of 0 or
		// less never starts it.
		if (!isRunning() && getDelay() > 0) {
			Logger.debug(DebugCategory.WRITE, "[WriteAutoSaveTimer].documentChanged() - timer started");
			start();
		}
	}
}
