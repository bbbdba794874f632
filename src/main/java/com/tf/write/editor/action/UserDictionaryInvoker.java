package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.xcom.install.SpellerInstallable;
import com.tf.xcom.nspeller.SpellerManager;

import java.awt.Component;

/**
 * UserDictionary를 보여주는 Class.
 */
public class UserDictionaryInvoker implements SpellerInstallable {

	/** 상위 컨테이너 */
	private ActionContext host;
	/**
	 * Constructor
	 * @param host  사용자 사전을 보여줄 부모
	 */
	private UserDictionaryInvoker(ActionContext host) {
		this.host = host;
	}	

	/**
	 * UserDictionary를 보여준다.
	 * @param host 사용자 사전을 보여줄 부모
	 */
	public static void show(ActionContext host) {
		new UserDictionaryInvoker(host).invoke();
	}
	
	public void invoke() {
		// Any Throwable from the speller, Errors included, is logged and swallowed.
		try {
			SpellerManager spellerManager = SpellerManager.getInstance();
			// The host must also be a Component. If the cast fails, that failure is only logged.
			spellerManager.showUserDictionary((Component)host);
		} catch(Throwable e){
			Logger.error(DebugCategory.WRITE, e.getMessage(), e);
		}
	}
}
