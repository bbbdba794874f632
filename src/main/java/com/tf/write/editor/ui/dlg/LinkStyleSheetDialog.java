package com.tf.write.editor.ui.dlg;

import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.Dialog;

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
  
        // initialize has no body, so the dialog shows only what the .ui template defines.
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

}
