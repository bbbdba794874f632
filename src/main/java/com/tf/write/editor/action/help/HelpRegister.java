/*
 * Opens HelpManager entry 104 against the action's context component, and reports a menu state of
 * 1 or 0.
 */
package com.tf.write.editor.action.help;

import com.tf.common.help.HelpLinks;
import com.tf.common.manager.HelpManager;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class HelpRegister extends EditorAction
{
    /**
     * Calls the registration page.
     * @param e The ActionEvent from sender
     */
    public void actionPerformed(ActionEvent e)
    {
        HelpManager.getInstance().showHelp((Component) getActionContext(e), 104);
    }

    @Override
    public int getActionState(ActionContext context)
    {
        // Restriction wins: a restricted HelpManager gives 0 even when link 104 is available;
        // otherwise the state is 1 only if the link is available.
        return (HelpManager.isRestricted()) ? 0 : (HelpLinks.isAvailable(104) ? 1 : 0);
    }
}
