/*
 * Collects a number and a numeric format in a dialog and inserts them as a calculated field at the
 * caret. The constructor loads the layout and binds the text field and the format list, and show
 * builds the dialog and displays it. On OK, onOk checks the number against the selected format's
 * limits and wraps it in an XML fragment holding a field begin mark, an instruction and an end
 * mark. It inserts that fragment and then runs the controller's FieldUpdate action at the same
 * position, both between beginEdit and endEdit.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.MessageDialogs;
import com.tf.common.manager.AppInfo;
import com.tf.write.ActionContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldInsertAction;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.resource.Resources;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class FieldNumberDialog extends BaseDialog {

	private JTextField numberField;
	private JList typeList;

	public FieldNumberDialog(ActionContext context) {
		super(context, false, "com/tf/write/editor/ui/dlg/template/DlgFieldNumber.ui", Resources.getDialogInfo());
		initFields();
	}
	
	public static void show(ActionContext context) {
		FieldNumberDialog dialog = new FieldNumberDialog(context);
		dialog.display();
	}

	private void display() {
		setVisible(true);
	}

	/**
	 * Controls are looked up by the names in the layout template, so these IDs must match
	 * DlgFieldNumber.ui. Preselecting index 0 gives onOk a non-null format as long as the format
	 * list is not empty.
	 */
	private void initFields() {
		numberField = (JTextField) getControl("IDC_TXT_NUMBER");
		typeList = (JList) getControl("IDC_LST_TYPE");

		// typeList scroll pane
		JScrollPane scp = (JScrollPane) getControl("IDC_SCP_TYPE");
		scp.setBorder(SCROLL_BORDER);
		scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	
		numberField.setBorder(SCROLL_BORDER);
		typeList.setBorder(SCROLL_BORDER); 
		scp.setBorder(SCROLL_BORDER);
		
		typeList.setListData(FormatConstants.getFormats());
		typeList.setSelectedIndex(0);
	}

    
	public void actionPerformed(java.awt.event.ActionEvent e) {
		String id = getControlName(e.getSource());


		if (id.equals("IDC_BTN_OK")) 
			onOk();

		else if (id.equals("IDC_BTN_CANCEL"))
			onCancel();

	}

	private void onOk() {

		
		String number_source = numberField.getText();
		FormatItem item = (FormatItem) typeList.getSelectedValue();

		// Empty input is rejected before parsing, and the field is refocused with its text
		// selected so the user can retype it.
		if (number_source.length() == 0) {

			DialogUtil.showMessage(this, "IDMS_FN_INVALID", 1);
			numberField.requestFocus();
			numberField.selectAll();
			return;
			
		} else {

			try {
				double value = Double.parseDouble(number_source);

				// The range check is inclusive: with minimum 0 and maximum 100, 100 passes and
				// 100.5 is rejected. The message's @@MIN@@ and @@MAX@@ markers are replaced with
				// the limits.
				if (item.getMinimum() > value || item.getMaximum() < value) {
					MessageDialogs.showMessage(this, Resources.getString(
							"IDMS_FN_NUMBER_RANGE").replaceAll(
							"@@MIN@@", String.valueOf(item.getMinimum())).replaceAll(
							"@@MAX@@", String.valueOf(item.getMaximum())),
							AppInfo.getString("@@TFWRITE@@"),
							1);
					numberField.requestFocus();
					numberField.selectAll();
					return;
				}
			} catch (NumberFormatException e) {}
			
			// insert update field.
			EditContext editContext = getEditContext();
			// The caret position is saved here and restored after the insert, so the update action
			// starts at the new field.
			int pos = editContext.getCaretPosition();
			XMLDocument doc = editContext.getDocument();

			// The entered text goes into an XML fragment, so markup characters are escaped.
			String escapedSource = number_source.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");

			StringBuffer clipText = new StringBuffer();
			clipText.append("<w:p><?StartFragment?>");
			clipText.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r>");
			// The instruction reads " = <number> \* <format name> ". For input 42 and a format
			// named Roman that is " = 42 \* Roman ". The doubled backslash in the literal yields
			// one backslash.
			clipText.append("<w:r><w:instrText> = " + escapedSource 
																						+ " \\* " + item.getName() + " " + "</w:instrText></w:r>");
			clipText.append("<w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
			clipText.append("<?EndFragment?></w:p>");
	
			// Now do a field insert
			doc.beginEdit(pos);
			editContext.setCaretPosition(editContext.getCaretPosition());
			
			FieldInsertAction action = new FieldInsertAction();
			try {
				action.setFragment(clipText.toString().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
			ActionEvent actionEvent = new ActionEvent(editContext,
					ActionEvent.ACTION_PERFORMED, "InsertRun");
			FieldInfo info = new FieldInfo();
			// The new field is marked as needing an update and is inserted through the action with
			// an "InsertRun" command.
			info.setUpdateRequired(true);
			action.setFieldInfo(info);
			action.actionPerformed(actionEvent);

			editContext.setCaretPosition(pos);
			// do a field update.
			Action up_action = editContext.getController()
					.getAction("FieldUpdate");
		
			actionEvent = new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED,
					"FieldUpdate");
			FieldUpdateAction ua = (FieldUpdateAction) up_action;
			ua.setActionContext(getActionContext());
			ua.actionPerformed(actionEvent, false);
			
			doc.endEdit();
		}

		// The dialog closes only after an insert; a validation failure returns early and keeps it
		// open.
		closeDialog();

	}

	private void onCancel() {
		closeDialog();
	}

}
