package com.tf.write.editor.action.help;

import com.tf.common.manager.HelpManager;
import com.tf.write.EditorAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Opens help page 107 and has no isEnabled override, unlike its siblings.
 */
public class HelpRegisterCustomer extends EditorAction
{
    /**
     * Calls the customer registration page.
     * @param e The ActionEvent from sender
     */
    public void actionPerformed(ActionEvent e)
    {
        HelpManager.getInstance().showHelp((Component) getActionContext(e), 107);
    }
}
