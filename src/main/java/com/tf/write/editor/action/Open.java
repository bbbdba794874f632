/*
 * Shows a file dialog and opens the chosen document on a new thread. On desktop, it first offers
 * to save a modified current document and stops on cancel; unlike NewWrite, it never closes that
 * document itself. The shared filter index and the last directory from AutoCorrectSettings set up
 * the dialog. After a local file is opened, its parent folder is stored back as the last
 * directory. If the dialog is not confirmed, focus goes back to the editor.
 */
package com.tf.write.editor.action;

import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IFileDialog;
import com.tf.common.control.impl.SwingFileDialog;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.PlatformUtil;
import com.tf.io.custom.CustomFileUtil;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorRegistry;
import com.tf.write.WriteConstants;
import com.tf.write.model.TrackedDocument;
import com.tf.write.resource.ResourceFormatter;
import com.tf.io.XFUtil;
import com.tf.write.viewer.action.InquireSave;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Map;

public class Open extends EditorAction {
    private static final long serialVersionUID = -6966720487133015939L;

    /**
     * Static, so all Open instances share it. It starts at 0 (WordML) and changes only when the dialog
     * returns a directory.
     */
    public static int lastFilterIndex = 0;

    @Override
    public void actionPerformed(final ActionEvent ae) {
        final ActionContext wctx = getActionContext(ae);

        if(!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }

        if(PlatformUtil.isDesktop()) {
            // ask to save the modified document first
            if(!wctx.getDocumentPane().isEmpty()
                    && ((TrackedDocument) wctx.getDocumentPane().getCurrentEditor().getEditor()
                        .getDocument()).isModified()) {
                InquireSave inquire = new InquireSave();
                inquire.actionPerformed((new ActionEvent(wctx,
                    ActionEvent.ACTION_PERFORMED, "close")));
                if(inquire.isCancelled()) {
                    return;
                }
            }
        }

        Map resMap;
        resMap = ResourceFormatter.getResourceMap();

        // The "Open" resource entry is a string array, and its second element is passed to the
        // dialog factory.
        String[] resource = (String[]) resMap.get("Open");
        IFileDialog fd = FileDialogFactory.createFileDialog(
            (Component) wctx, resource[1],
            0, 2);

        // The shared lastFilterIndex preselects the filter that was last used with a directory
        // result.
        fd.setFileFilters(WriteConstants.OPEN_FILTERS, lastFilterIndex);
        fd.setInitialDirectory(AutoCorrectSettings
            .getLastDirectory());
        fd.setVisible(true);

        // Option 0 is the confirming result; any other result only sends focus back to the editor.
        if(fd.getSelectedOption() == 0) {
            String abspath = null;
            if(fd.getFile() != null) {
                if(fd.getDirectory() != null) {
                    // When the dialog reports a directory, the path is its directory followed by
                    // the file name, and only then is the chosen filter remembered.
                    abspath = fd.getDirectory() + fd.getFile();
                    lastFilterIndex = fd.getSelectedFilterIndex();
                } else if(fd instanceof SwingFileDialog) {
                    if(((SwingFileDialog) fd).getSelectedFile() != null) {
                        abspath = ((SwingFileDialog) fd)
                            .getSelectedFile()
                            .getAbsolutePath();
                    }
                }
                if(abspath != null) {
                    final String path = abspath;
                    // Opening runs on a new thread, so actionPerformed returns before the document
                    // is loaded.
                    new Thread(new Runnable() {
                        public void run() {
                            if(PlatformUtil.isDesktop()) {
                                // The current document is marked unmodified before open runs. A
                                // NullPointerException from the editor chain is logged, and open
                                // still proceeds.
                                try {
                                    TrackedDocument document = ((TrackedDocument) wctx
                                        .getDocumentPane().getCurrentEditor().getEditor()
                                        .getDocument());
                                    if(document != null)
                                        document.setModified(false);
                                } catch(NullPointerException e) {
                                    Logger.error(DebugCategory.WRITE,
                                        "[Open].actionPerformed() - "
                                                + "document is null. \uc554\ud638 \uac78\ub9b0 \ubb38\uc11c\ub97c \ubabb \uc5f0 \uacbd\uc6b0\uc77c \uc218 \uc788\uc74c.",
                                        e);
                                }
                                wctx.open(path);
                            } else {
                                EditorRegistry.openInWindow(path,
                                    wctx);
                            }

                            // remember the folder of the opened file
                            if(CustomFileUtil.isLocalPath(path)) {
                                AutoCorrectSettings
                                    .setLastDirectory(XFUtil.getParentPath(path));
                            }

                        }
                    }).start();
                }
            }
        } else {
            // getEditContext may return null, so the focus request is guarded.
            if(getEditContext(ae) != null) {
                getEditContext(ae).requestFocusInWindow();
            }
        }
    }

    @Override
    public int getActionState(ActionContext context) {
        // Always enabled; the save prompt and the dialog decide whether anything opens.
        return 1;
    }
}
