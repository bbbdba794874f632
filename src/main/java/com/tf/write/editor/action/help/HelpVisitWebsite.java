package com.tf.write.editor.action.help;

import com.tf.common.help.HelpLinks;
import com.tf.common.manager.HelpManager;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Connects to the portal page.
 *
 */
public class HelpVisitWebsite extends EditorAction
{
    /**
     * Calls the portal web page.
     * @param e The ActionEvent from sender
     */
    public void actionPerformed(ActionEvent e)
    {
        // Uses the same id, 101, that isEnabled checks.
        HelpManager.getInstance().showHelp((Component) getActionContext(e), 101);
    }
    
    @Override
    public int getActionState(ActionContext context)
    {
        // Returns 1 when link 101 is available, otherwise 0, which keeps the action in step with
        // the page it opens.
        return HelpLinks.isAvailable(101) ? 1 : 0;
    }
}
