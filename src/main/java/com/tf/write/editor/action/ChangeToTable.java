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
     * @see com.tf.write.EditorAction#computeState(com.tf.write.ActionContext)
     */
    public int computeState(ActionContext context) {
        if (!isEnabledState(super.computeState(context))) {
            return 0;
        }

        // Conversion to a table needs an unprotected, non-empty, non-table selection whose start
        // and end share one paragraph style.
        EditContext controller = context.getView().getState().getController();
        // selection types 10 and 9 are table selections
        if (controller.getSelectionType() == 10
                || controller.getSelectionType() == 9) {
            return 0;
        }

        XMLDocument document;

        if (((DocumentController) controller.getCurrentElement()).isProtected()) {
            return 0;
        }

        int startOffset = controller.getStartOffset();
        int endOffset = controller.getEndOffset();
        // A collapsed selection has nothing to convert.
        if (startOffset == endOffset) {
            return 0;
        }

        document = (XMLDocument) controller.getDocument();
        // An element of kind 13 at the selection end disables the conversion.
        if (ElementUtil.getElementKind(document.getElement(endOffset).getKind()) == 13) {
            return 0;
        }

        // contents are multiple style.
        if (!document.getParagraphStyle(startOffset).equals(document.getParagraphStyle(endOffset))) {
            return 0;
        }

        return 1;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isEnabledState(computeState(getActionContext(e)))) {
            return;
        }
        ActionContext context = getActionContext(e);
        // This only opens the insert dialog. The conversion itself happens there.
        TableInsertDialog.show(context);
    }
}
