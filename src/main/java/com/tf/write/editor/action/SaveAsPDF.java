/*
 * Exports the current document to PDF through a save dialog limited to PDF files, with a file name
 * filled in beforehand. The action first re-checks its enabled state and needs a current edit
 * context. When the dialog's selected option is 0, a PDFSaveWorker writes the file. Otherwise the
 * editor gets focus back and its layout is refreshed later on the event thread.
 */
package com.tf.write.editor.action;

import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IFileDialog;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.EditContext;
import com.tf.write.resource.ResourceFormatter;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.action.PDFSaveWorker;
import com.tf.write.viewer.action.Save;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class SaveAsPDF extends EditorAction {
	/**
	 * One filter row, pairing the display label with the "pdf" extension; setFileFilters receives
	 * it with index 0.
	 */
	private static final String[][] filters = {
		{
		    Resources.getString("IDMS_DP_TYPE_PDF"), "pdf"
		}
	};

	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e))))
			return;

		ActionContext context = getActionContext(e);
		final EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
		if (editContext != null) {
			// Only the second entry of the "SaveAsPDF" resource row is used, as the dialog
			// factory's text argument.
			String[] resource = ResourceFormatter.getResourceMap().get("SaveAsPDF");

			IFileDialog dialog = FileDialogFactory.createFileDialog((Component)context, resource[1], 1, 2);
			dialog.setFileFilters(filters, 0);	// Set file filters.

			// A saved document opens in the default directory with a name from
			// Save.resolveFileName using ".pdf". Any exception there falls back to
			// defaultFileName.
			if (context.getDocumentPane().getCurrentEditor().isUntitled() == false) {
				dialog.setInitialDirectory(AutoCorrectSettings.getDefaultDirectory());
                String name = "";
                try {
                    name = Save.resolveFileName(context, ".pdf");
                } catch (Exception err) {
                    name = defaultFileName(context);
                }

				dialog.setFile(name);
			} else {
				dialog.setFile(defaultFileName(context));
			}

			// The selected option is read right after this call, so the code relies on setVisible
			// returning only once the user has chosen.
			dialog.setVisible(true);			

			if (dialog.getSelectedOption() == 0) {
			    // runs on the calling thread, no worker thread is started
		        new PDFSaveWorker(context, dialog).run();
			} else {
			    // The refocus and layout update are queued with invokeLater, so they run after the
			    // current event finishes.
			    SwingUtilities.invokeLater(new Runnable() {
	                public void run() {
	                    editContext.requestFocus();
	                    DocumentController2 controller = (DocumentController2)editContext.getController();
	                    if (controller != null) {
	                        controller.getLayout().update(editContext);
	                    }
	                }
	            });
			}
		}
	}

	/**
	 * Drops the text after the last dot of the editor's path. For example, "docs/report.docx"
	 * becomes "docs/report". A dot at index 0 is kept, because only dotIndex > 0 trims.
	 */
	private static String defaultFileName(ActionContext context) {
		String filePath = context.getDocumentPane().getCurrentEditor().getFilePath();
		int dotIndex = filePath.lastIndexOf(".");
		if (dotIndex > 0) {
			filePath = filePath.substring(0, dotIndex);
		}

		return filePath;
	}
}
