package com.tf.write.editor.action;

import com.tf.common.util.PlatformUtil;
import com.tf.io.XFUtil;
import com.tf.write.ActionContext;
import com.tf.write.WindowContext;
import com.tf.write.TextEditor;
import com.tf.write.viewer.print.DocumentPrinter;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Action class for the print.
 *
 */
public class DoPrint extends EditorAction {


    @Override
    public void actionPerformed(ActionEvent ae) {
        if (!isAllowed(getState(getActionContext(ae)))) {
            return;
        }
        String path = getTextEditor(ae).getDocumentHolder().getPath();

        boolean isDoPrint = true;

        // The printability check runs only on platforms that need it; elsewhere printing always
        // goes ahead.
        if (PlatformUtil.hasPrintCheck()) {
            isDoPrint = XFUtil.isPrintable(path);
        }

        if (isDoPrint) {
            ActionContext actionContext = getActionContext(ae);

            DocumentPrinter.print(actionContext, getTextEditor(ae));
        }
    }

    @Override
    public int getState(ActionContext context) {

        int stat = super.getState(context);

        if (PlatformUtil.hasPrintCheck()) {
            WindowContext wc = context.getWindow();

            // Without a window or an editor, the state from super is kept.
            if (wc == null) {
                return stat;
            }
            TextEditor te = wc.getEditor();
            if (te == null) {
                return stat;
            }
            int mode = te.getSavedPrintMode();

            // -1: not checked yet, the result is cached in the editor
            if (mode == -1) {
                mode = (XFUtil.isPrintable(te.getDocumentHolder().getPath()) ? 1 : 0);
                te.setSavedPrintMode(mode);
            }
            // Once the check applies, the cached 1 or 0 replaces the state from super, even a
            // state that disallowed the action.
            stat = mode;
        }

        return stat;
    }
}
