/*
 * Creates a new blank document, and is always enabled. On desktop, it first offers to save a
 * modified current document and stops if the user cancels. It closes the current document when the
 * prompt says to, and then calls open with a null path. On other platforms it opens a new window
 * instead.
 */
package com.tf.write.editor.action;

import com.tf.common.util.PlatformUtil;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.EditorRegistry;
import com.tf.write.model.TrackedDocument;
import com.tf.write.viewer.action.Close;
import com.tf.write.viewer.action.InquireSave;

import java.awt.event.ActionEvent;

public class NewWrite extends EditorAction {
    private static final long serialVersionUID = -428500239755454473L;

    @Override
    public void actionPerformed(final ActionEvent ae) {
        if(!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }
        final ActionContext wctx = getActionContext(ae);

        if(PlatformUtil.isDesktop()) {
            // ask to save the modified document first
            if(!wctx.getDocumentPane().isEmpty()
                    && ((TrackedDocument) wctx.getDocumentPane().getCurrentEditor().getEditor()
                        .getDocument()).isModified()) {
                InquireSave inquire = new InquireSave();
                inquire.actionPerformed((new ActionEvent(wctx,
                    ActionEvent.ACTION_PERFORMED, "close")));
                if(inquire.isCancelled()) {
                    return;
                }
                if(inquire.shouldClose()) {
                    // The current document is closed only when the save prompt reports that it
                    // should be. open still runs afterwards either way.
                    new Close().close(ae);
                }
            }
            wctx.open((String) null);
        } else {
            com.tf.write.WriteApp.openWindow(null);
        }
    }

    @Override
    public int getActionState(ActionContext context) {
        return 1;
    }

}
