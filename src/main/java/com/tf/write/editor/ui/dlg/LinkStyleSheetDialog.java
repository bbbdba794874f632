package com.tf.write.editor.ui.dlg;

import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IFileDialog;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.WriteConstants;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.WordMLReader;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.Dialog;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;

/**
 * Dialog for linking a style sheet.
 */
public class LinkStyleSheetDialog extends BaseDialog implements DialogActionHandler {

	/**
	 * the constructor
	 * 
	 * @param parent the parent dialog
	 */
	public LinkStyleSheetDialog(Dialog parent) {
		super(parent, true, "com/tf/write/editor/ui/dlg/template/DlgLinkStyleSheet.ui", Resources.getDialogInfo());
  
        // initialize has no body: the file field and its Browse button come from the .ui template.
        initialize();
	}

	/**
	 * show the {@link LinkStyleSheetDialog}
	 * @param parent the parent dialog
	 */
	public static void showDialog(Dialog parent) {
		new LinkStyleSheetDialog(parent).show();
	}
	
	private void initialize() {
		
	}

	/**
	 * Fills the file field with the WordML file chosen in the file dialog.
	 */
	public void browse() {
		IFileDialog fd = FileDialogFactory.createFileDialog(this, getTitle(), 0, 2);
		fd.setFileFilters(WriteConstants.OPEN_FILTERS, 0);
		fd.setVisible(true);
		if (fd.getSelectedOption() == 0 && fd.getFile() != null) {
			setControlText("IDC_TXT_STYLE_SHEET", fd.getDirectory() + fd.getFile());
		}
	}

	/**
	 * Links the styles of the file into the document and closes; a file without styles is refused
	 * with a message.
	 */
	public void link() {
		StyleSheet linked = null;
		try (InputStream in = new FileInputStream(getControlText("IDC_TXT_STYLE_SHEET"))) {
			linked = WordMLReader.readStyleSheet(in);
		} catch (IOException e) {
			Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
		}
		if (linked == null) {
			DialogUtil.showMessage(this, "IDMS_NOT_STYLE_SHEET", JOptionPane.WARNING_MESSAGE);
			return;
		}
		XMLDocument doc = getEditor().getDocument();
		doc.getStyleSheet().addStyles(linked);
		doc.setModified(true);
		closeDialog();
	}

}
