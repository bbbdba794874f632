package com.tf.write.editor.action.help;

import com.tf.common.help.HelpLinks;
import com.tf.common.manager.HelpManager;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Opens help page 105 and is enabled only when that link is available.
 */
public class HelpFeedback extends EditorAction
{
    /**
     * Calls the web page for sending feedback.
     * @param e The ActionEvent from sender
     */
    public void actionPerformed(ActionEvent e)
    {
        HelpManager.getInstance().showHelp((Component) getActionContext(e), 105);
    }
    
    @Override
    public int getActionState(ActionContext context)
    {
        // Returns 1 when link 105 is available, otherwise 0.
        return HelpLinks.isAvailable(105) ? 1 : 0;
    }
}
