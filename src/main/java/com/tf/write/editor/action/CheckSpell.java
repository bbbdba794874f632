/*
 * Runs a spelling check for the active editor and, when background spell checking is on, asks the
 * spell checker of each registered editor that is found to recheck its whole document.
 */
package com.tf.write.editor.action;

import com.tf.write.model.DocumentController2;
import com.tf.write.model.EditContext;
import com.tf.write.model.StoryType;
import com.tf.write.ActionContext;
import com.tf.write.EditorRegistry;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class CheckSpell extends EditorAction {
    public void actionPerformed(ActionEvent e) {
        if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }

        ActionContext context = getActionContext(e);
        SpellCheckInvoker.checkSpelling(context);

        if (AutoCorrectSettings.backgroundSpellCheck) {
            // The registry's names are copied into an array before the loop.
            String[] names = EditorRegistry.getNames().toArray(new String[0]);
            for (int i = 0; i < names.length; ++i) {
                ActionContext thisContext = EditorRegistry.getEditor(names[i]);
                // A name that no longer maps to an editor is skipped.
                if (thisContext != null) {
                    EditContext controller = thisContext.getDocumentPane().getCurrentEditor().getEditor();
                    // The controller must be a DocumentController2, which supplies the spell
                    // checker.
                    DocumentController2 docController = (DocumentController2) controller.getController();
                    docController.getSpellChecker().checkAll();
                }
            }
        }
    }

    /**
     * @see com.tf.write.EditorAction#getActionState(com.tf.write.ActionContext)
     */
    public int getActionState(ActionContext context) {
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }

        StoryType storyType = context.getDocumentPane().getCurrentEditor().getEditor().getStoryType();
        // Only the NONE story type disables the action; every other story allows checking.
        if(StoryType.NONE.equals(storyType)) {
            return 0;
        }
        return 1;
    }
}
