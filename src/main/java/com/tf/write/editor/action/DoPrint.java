/*
 * Prints the current editor's document through DocumentPrinter. When PlatformUtil.hasPrintCheck is
 * on, the file path must also pass XFUtil.isPrintable. actionPerformed runs that check on every
 * call, while getActionState stores the result in the editor's saved print mode so later calls
 * reuse it.
 */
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


    /**
     * The enabled check comes first. With the platform check on, an unprintable path stops the
     * print without any message.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        if (!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }
        String path = getActionContext(ae).getDocumentPane().getCurrentEditor().getFilePath();

        boolean isDoPrint = true;

        // Without the platform check, printing always proceeds.
        if (PlatformUtil.hasPrintCheck()) {
            isDoPrint = XFUtil.isPrintable(path);
        }

        if (isDoPrint) {
            ActionContext actionContext = getActionContext(ae);

            DocumentPrinter.print(actionContext, getActionContext(ae).getDocumentPane().getCurrentEditor());
        }
    }

    @Override
    public int getActionState(ActionContext context) {

        int stat = super.getActionState(context);

        // With the platform check, the saved mode (1 or 0) replaces the base state entirely. A
        // missing pane or editor keeps the base state.
        if (PlatformUtil.hasPrintCheck()) {
            WindowContext wc = context.getDocumentPane();

            if (wc == null) {
                return stat;
            }
            TextEditor te = wc.getCurrentEditor();
            if (te == null) {
                return stat;
            }
            int mode = te.getSavedPrintMode();

            // -1: not checked yet, the result is cached in the editor
            if (mode == -1) {
                mode = (XFUtil.isPrintable(te.getFilePath()) ? 1 : 0);
                te.setSavedPrintMode(mode);
            }
            stat = mode;
        }

        return stat;
    }
}
