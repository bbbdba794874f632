/*
 * Shows a dialog loaded from a template with a link control. When that control fires,
 * actionPerformed opens the link style sheet dialog. The open method builds and shows a new
 * instance for the given editor frame.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorFrame;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.event.ActionEvent;

public class StyleSheetLinkDialog extends com.tf.write.viewer.ui.dlg.BaseDialog implements DialogActionHandler {

    public StyleSheetLinkDialog(EditorFrame editorFrame) {
        super(editorFrame, true, "com/tf/write/editor/ui/dlg/template/DlgStyleSheetLink.ui", Resources.getDialogInfo());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String id = getControlName(event.getSource());
        if (id.equals("IDC_LINK")) {
            LinkStyleSheetDialog.showDialog(this);
        }
        // Every event, including the link event, then goes on to the base class handler.
        super.actionPerformed(event);
    }
    
    public static void open(EditorFrame editorFrame) {
        new StyleSheetLinkDialog(editorFrame ).show();
    }
}
