/*
 * Opens the cross-reference dialog, with table selections allowed only in the NONE, header or
 * footer story types.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.CrossRefDialog;
import com.tf.write.model.StoryType;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class CrossReference extends EditorAction {
	
    /**
     * @see com.tf.write.EditorAction#getActionState(com.tf.write.ActionContext)
     */
    public int getActionState(ActionContext context) {
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }

        EditContext controller = context.getDocumentPane().getCurrentEditor().getEditor();
        StoryType storyType = controller.getStoryType();

        // Only selection types 9 and 10 are tested; for them, a story other than NONE, HEADER or
        // FOOTER returns 0, e.g. a table selection in the main document. Every other selection
        // type falls through to 1.
        switch (controller.getSelectionType()) {
            case 9:
            case 10:
                if (!StoryType.NONE.equals(storyType) && !StoryType.HEADER.equals(storyType)
                        && !StoryType.FOOTER.equals(storyType)) {
                    return 0;
                }
        }

        return 1;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }
        ActionContext context = getActionContext(e);
        CrossRefDialog.show(context);
    }
}
