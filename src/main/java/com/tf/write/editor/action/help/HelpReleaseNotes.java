package com.tf.write.editor.action.help;

import com.tf.common.help.HelpLinks;
import com.tf.common.manager.HelpManager;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Show the Release notes.
 *
 */
public class HelpReleaseNotes extends EditorAction
{
    /**
     * Calls the release notes web page.
     * @param e The ActionEvent from sender
     */
    public void actionPerformed(ActionEvent e)
    {
        // Uses the same id, 102, that isEnabled checks.
        HelpManager.getInstance().showHelp((Component) getActionContext(e), 102);
    }
    
    @Override
    public int getActionState(ActionContext context)
    {
        // Returns 1 when link 102 is available, otherwise 0, which keeps the action in step with
        // the page it opens.
        return HelpLinks.isAvailable(102) ? 1 : 0;
    }
}
