/*
 * Switches the picture toolbar, id 9. Unlike the other toolbar actions, the new value comes from
 * whether the toolbar is showing now, not from the stored flag. That value is stored in the
 * current mode's flag, so the setting follows what is on screen.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ShowHideToolBarPicture extends EditorAction {

	public void actionPerformed(ActionEvent e) {

		ActionContext cntx = getActionContext(e);
		if (cntx == null) {
			return;
		}
		
		AutoCorrectSettings settings = cntx.getSettings();
		// For example, if the flag is true but toolbar 9 isn't showing, this gives true, and the
		// toolbar is shown and the flag stays true.
		boolean showing = !cntx.getToolbar(9).isShowing();

		boolean visible;
		if (cntx.isFullMode()) {
			settings.showPictureFullMode = visible = showing;
		} else {
			settings.showPicture = visible = showing;
		}
		
		getActionContext(e).setToolbarVisible(9, visible);
	}

	/**
	 * Marks the action as a toggle, so bit 2 from getActionState shows as its selected look.
	 */
	public boolean isToggleable() {
    	return true;
    }
	
	public int getActionState(ActionContext cntx) {
		int state = 1;
		
		AutoCorrectSettings settings = cntx.getSettings();

		state |= (cntx.isFullMode() ? settings.showPictureFullMode : settings.showPicture) ? 2 : 0;

		return state;
	}
}
