/*
 * Enables the page-number dialog command and opens the dialog when it is invoked. actionPerformed
 * checks getActionState again before opening, so the command does nothing while the caret is in a
 * comment, footnote or endnote story.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.ActionContext;
import com.tf.write.editor.ui.dlg.PageNumberDialog;
import com.tf.write.model.StoryType;

import java.awt.event.ActionEvent;

public class InsertPageNumberFrame extends EditorAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
        if(isEnabledState(getActionState(getActionContext(ae)))) {
            PageNumberDialog.showDialog(getActionContext(ae));
        }
    }

    @Override
    public int getActionState(ActionContext context) {
        int superState = super.getActionState(context);
        if(!isEnabledState(superState)) {
            return 0;
        }

        StoryType storyType = context.getDocumentPane().getCurrentEditor().getEditor().getStoryType();
        // Comments, footnotes and endnotes report 0 here, so the command is refused in those
        // stories even when the base state is enabled.
        if(StoryType.COMMENT.equals(storyType) || StoryType.FOOTNOTE.equals(storyType) || StoryType.ENDNOTE.equals(storyType)) {
            return 0;
        }

        return 1;
    }
}
