package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ShowHideToolBarPicture extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		ActionContext cntx = getContext(e);
		if (cntx == null) {
			return;
		}
		
		AutoCorrectSettings settings = cntx.getViewSettings();
		// The new value is the inverse of whether the frame component is showing, not the inverse
		// of the stored flag as in the other toolbar actions.
		boolean showing = !cntx.getFrame().getComponent().isShowing();

		boolean visible;
		if (cntx.isAlternate()) {
			settings.showPictureFullMode = visible = showing;
		} else {
			settings.showPicture = visible = showing;
		}
		
		getContext(e).setToolBarVisible(9, visible);
	}

	/**
	 * Reports itself toggleable. Bit 2 of the state mirrors the stored picture toolbar flag for
	 * the current mode.
	 */
	public boolean isToggleable() {
    	return true;
    }
	
	public int getState(ActionContext cntx) {
		int state = 1;
		
		AutoCorrectSettings settings = cntx.getViewSettings();

		state |= (cntx.isAlternate() ? settings.showPictureFullMode : settings.showPicture) ? 2 : 0;

		return state;
	}
}
