package com.tf.write.editor.action.help;

import com.tf.common.awt.ImageUtil;
import com.tf.common.manager.AppInfo;
import com.tf.common.util.AboutScreen;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;
import com.tf.write.model.view5.debug.DebugDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;


/**
 * Shows the About screen.
 */
public class About extends EditorAction {
    
    /**
     * In developer mode this action opens the debug dialog instead of the About screen and returns
     * early; the dialog belongs to the editor's window.
     */
    public void actionPerformed(ActionEvent e) {
        // All below developerMode stuff is just for debug in developer mode.
        ActionContext actionContext = getActionContext(e);
        // Boolean.getBoolean is true only when the system property "write.developerMode" equals
        // "true", ignoring case.
        if(Boolean.getBoolean("write.developerMode")) {
            // Debug Page
            EditContext editContext = getEditContext(e);
            DebugDialog dialog = new DebugDialog(getActionContext(e).getKongWindow(), editContext);
            dialog.setVisible(true);
            return;
        } else {
            // About popup.
            AboutScreen.show((Component) actionContext,
                ImageUtil.getImage("com/tf/common/images/about_write.jpg"), Color.BLACK,
                AppInfo.getString("@@TFWRITE@@"));
        }
    }
    
}
