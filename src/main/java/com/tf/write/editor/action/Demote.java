/*
 * Demotes the paragraph at the caret, and only in the main document story. If the paragraph's
 * attributes pass isAttributeTrue, the work goes to a new IncreaseIndent action. Any other
 * paragraph goes to the controller's registered "Demote" action, followed by a deferred ruler and
 * layout refresh. getActionState gates both paths.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.StoryType;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.DocumentEditorKit;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * an action class for the demote paragraph.
 *
 */
public class Demote extends EditorAction {


    /**
     * Runs only when enabled. The edit context becomes the source of the delegated event, so the
     * target action works on the same document.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }
        final EditContext editContext = getEditContext(e);
        final ActionRegistry kit = editContext.getController();

        // Without a controller there is no registered action to call, so it logs a warning and
        // stops.
        if (kit == null) {
            Logger.warn(DebugCategory.WRITE, "[Demote].actionPerformed() could not find a EditorKit");
            return;
        }

        final int offset = editContext.getCaretPosition();

        XMLDocument document = editContext.getDocument();

        final Element runContainer = document.getElement(offset, XML.Tag.PARAGRAPH);

        // A missing paragraph element falls through to the registered Demote action.
        if ((runContainer != null) && ElementUtil.isAttributeTrue(runContainer.getAttributes(), AttributeKey.Option, AttributeValue.True)) {
            Action increaseIndent = new IncreaseIndent();

            // This path schedules no ruler or layout refresh itself.
            increaseIndent.actionPerformed(new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "IncreaseIndent"));
        } else {
            // The action is looked up by name from the controller each time it runs.
            final Action demoteAction = kit.getAction("Demote");
            demoteAction.actionPerformed(new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "Demote"));

            // Both refreshes run later on the Swing event thread, with the controller cast to
            // DocumentEditorKit.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ((DocumentEditorKit) kit).getRuler().update(editContext);
                    ((DocumentEditorKit) kit).getLayout().update(editContext);
                }
            });
        }
    }

    /**
     * Gets the state of the action.  A number of the defined state flags.
     * <p>Override the <code>getState</code> method of the <code>EditorAction</code></p>
     */
    @Override
    public int getActionState(ActionContext cosw) {
        if (!isEnabledState(super.getActionState(cosw))) {
            return 0;
        }

        // Enabled (1) only when the current editor shows the main document story, otherwise 0.
        StoryType st = cosw.getDocumentPane().getCurrentEditor().getEditor().getStoryType();

        if (StoryType.MAIN_DOCUMENT.equals(st)) {
            return 1;
        } else {
            return 0;
        }
    }
}
