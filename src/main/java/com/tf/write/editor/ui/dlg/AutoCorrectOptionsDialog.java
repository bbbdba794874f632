/*
 * Builds the autocorrect options dialog from content borrowed from a separate AutoCorrectDialog
 * created over the shared AutoCorrectSettings instance. That helper is packed and its first child
 * moved into this dialog's tabbed pane as tab 0, then the helper is disposed. The caller's tab
 * index is selected, and outside the full edition the tabs at positions 1 and 2 are dropped.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.kong.Kong;
import com.tf.common.kong.KongWindow;
import com.tf.write.ActionContext;
import com.tf.write.WriteEdition;
import com.tf.write.resource.Resources;
import com.tf.xcom.autocorrect.AutoCorrectDialog;
import com.tf.write.AutoCorrectSettings;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * Dialog implementation for displaying autocorrect options.
 */
public class AutoCorrectOptionsDialog extends ModalDialog {
    public AutoCorrectOptionsDialog(ActionContext ctx, int tabIndex) {
        super(ctx, true, "com/tf/write/editor/ui/dlg/template/DlgAutoCorrectOption.ui", Resources.getDialogInfo());

        AutoCorrectSettings autocorrect = AutoCorrectSettings.getInstance();
        KongWindow frame = ((Kong) ctx).getKongWindow();
        AutoCorrectDialog autoCorrectDialog = new AutoCorrectDialog(frame, autocorrect);
        autoCorrectDialog.pack();
        autoCorrectDialog.setLocationRelativeTo(frame.getDialogOwner());
        Component comp = autoCorrectDialog.getComponent(0);
        JTabbedPane tabpane = (JTabbedPane) getControl("IDC_TABBED_PANE");

        // add the Autocorrect tab
        tabpane.insertTab(Resources.getString("IDS_AUTOCORRECT_TAB_AUTOCORRECT") , null, comp, null, 0);
        // Inserting comp into the tab pane already removed it from the helper, so disposing the
        // helper leaves the tab's content in place.
        autoCorrectDialog.dispose();
        tabpane.setSelectedIndex(tabIndex);

        // outside the full edition, remove the second and third tabs
        if (!WriteEdition.isFullEdition() && tabpane.getTabCount() >= 3) {
            // Index 2 is removed first so that index 1 still names the same tab.
            tabpane.remove(2);
            tabpane.remove(1);
        }
    }
}
