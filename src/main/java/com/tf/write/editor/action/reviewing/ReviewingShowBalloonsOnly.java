/*
 * Sets BalloonSettings to the OnlyForCommentsAndFormatting mode when its check box is checked, and
 * shows itself as selected while that mode is current.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.common.control.CheckBoxItem;
import com.tf.write.model.BalloonSettings;
import com.tf.write.model.BalloonMode;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * The action controller for Tracked Changes option - Show balloons only for comments and formatting option setting.
 */
public class ReviewingShowBalloonsOnly extends EditorAction {
    private static final long serialVersionUID = -1310693965591682535L;

    @Override
    public void actionPerformed(ActionEvent e) {
    	// A cleared check box leaves the mode as it was; some other balloon action must change it.
    	if(((CheckBoxItem)e.getSource()).isSelected()) {
    		BalloonSettings.setBalloonMode(BalloonMode.OnlyForCommentsAndFormatting);
    	}
    }

    @Override
    public int getActionState(ActionContext context) {
    	int state = 0;
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }
        // Reading the mode on every state query keeps the check mark in step after another action
        // changes it.
        if (BalloonSettings.getBalloonMode() == BalloonMode.OnlyForCommentsAndFormatting){
        	state = 3; // enabled and selected
        } else {
        	state = 1;
        }
        return state;
    }
}
