/*
 * Hands the demote-body-text command to the controller's registered "DemoteBodyText" action. It
 * then schedules ruler and layout refreshes on the Swing event thread. getActionState enables it
 * only in the main document story.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.StoryType;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.DocumentEditorKit;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * An action for the demote body text.
 *
 */
public class DemoteBodyText extends EditorAction {


    /**
     * The operation to perform when this action is triggered.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Nothing happens unless getActionState reports an enabled state.
        if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }
        final EditContext editContext = getEditContext(e);
        final ActionRegistry kit = editContext.getController();
        // Without a controller there is no registered action to call, so it logs a warning and
        // stops.
        if (kit == null) {
            Logger.warn(DebugCategory.WRITE, "[DemoteBodyText].actionPerformed() could not find a EditorKit");
            return;
        }
        // The edit context is passed as the event source so the registered action edits the same
        // document.
        Action demoteBodyTextAction = kit.getAction("DemoteBodyText");
        demoteBodyTextAction.actionPerformed(new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "DemoteBodyText"));
        // Both refreshes run later on the Swing event thread, with the controller cast to
        // DocumentEditorKit.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((DocumentEditorKit) kit).getRuler().update(editContext);
                ((DocumentEditorKit) kit).getLayout().update(editContext);
            }
        });
    }

    /**
     * Gets the state of the action.  A number of the defined state flags.
     * <p>Override the <code>getState</code> method of the <code>EditorAction</code></p>
     */
    @Override
    public int getActionState(ActionContext context) {
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }

        StoryType st = context.getDocumentPane().getCurrentEditor().getEditor().getStoryType();

        // Returns 1 only for the main document story. Other stories, and any disabled base state,
        // give 0.
        if (StoryType.MAIN_DOCUMENT.equals(st)) {
            return 1;
        } else {
            return 0;
        }
    }
}
