/*
 * Opens the table-insert dialog for a text selection that passes every check in getActionState.
 * Each check returns 0 as soon as it fails: table selections, a protected document, an empty
 * selection, an element of type 13 at the end, or differing paragraph styles at the two ends.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.TableInsertDialog;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.DocumentController;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ChangeToTable extends EditorAction {
	
    /**
     * @see com.tf.write.EditorAction#getActionState(com.tf.write.ActionContext)
     */
    public int getActionState(ActionContext context) {
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }

        EditContext controller = context.getDocumentPane().getCurrentEditor().getEditor();
        // selection types 10 and 9 are table selections
        if (controller.getSelectionType() == 10
                || controller.getSelectionType() == 9) {
            return 0;
        }

        XMLDocument document;

        // A protected document disables the action before the selection is examined.
        if (controller.getController().isProtected()) {
            return 0;
        }

        int startOffset = controller.getSelectionStart();
        int endOffset = controller.getSelectionEnd();
        // A caret with no selection, start equal to end, returns 0.
        if (startOffset == endOffset) {
            return 0;
        }

        document = controller.getDocument();
        // The character element at the end offset, the first position past the selection, must not
        // be of element type 13.
        if (ElementUtil.getElementType(document.getCharacterElement(endOffset).getAttributes()) == 13) {
            return 0;
        }

        // contents are multiple style.
        if (!document.getParagraphElement(startOffset).getAttributes().getStyle().equals(document.getParagraphElement(endOffset).getAttributes().getStyle())) {
            return 0;
        }

        return 1;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }
        ActionContext context = getActionContext(e);
        TableInsertDialog.show(context);
    }
}
