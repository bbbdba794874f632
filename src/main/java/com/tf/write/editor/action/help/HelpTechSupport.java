package com.tf.write.editor.action.help;

import com.tf.common.help.HelpLinks;
import com.tf.common.manager.HelpManager;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Connects to the technical support page.
 *
 */
public class HelpTechSupport extends EditorAction
{
    /**
     * Calls the URL for accessing online technical support document.
     * @param e The ActionEvent from sender
     */
    public void actionPerformed(ActionEvent e)
    {
        // Uses the same id, 103, that isEnabled checks before enabling this action.
        HelpManager.getInstance().showHelp((Component) getActionContext(e), 103);
    }
    
    @Override
    public int getActionState(ActionContext context)
    {
        // Returns 1 when link 103 is available, otherwise 0, which keeps the action in step with
        // the page it opens.
        return HelpLinks.isAvailable(103) ? 1 : 0;
    }
}
