/*
 * Asks the user to confirm a table edit while change tracking is on. It returns true when tracking
 * is off or when the dialog returns 0.
 */
package com.tf.write.editor.action.table;

import com.tf.common.control.MessageDialogs;
import com.tf.common.kong.Kong;
import com.tf.common.manager.AppInfo;
import com.tf.write.ActionContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;

public class CheckUtil {
    public static boolean confirmTrackChanges(ActionContext actionContext, XMLDocument doc) {
        // type stays 0 when tracking is off, so the method returns true without showing any
        // dialog.
        int type = 0;
        if (doc.isTrackingChanges()) {
            type = MessageDialogs.showConfirm(((Kong) actionContext), Resources.getString("IDMS_TRACK_MSG_NOT_MARKED"), AppInfo.getString("@@TFWRITE@@"), 2, 3);
        }
        // Any nonzero dialog result cancels the calling action.
        if(type != 0) {
            return false;
        }
        
        return true;
    }
}
