/*
 * Builds the options panel for a field that takes one quoted text argument and an optional \*
 * format switch. The constructor loads its .ui layout and hands off to init. init styles the
 * common controls, binds the text field and the format list, and then loadField copies an existing
 * field into them. buildSwitches reads the same two controls to produce the option string, so
 * loading and building share no other state.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.DialogInfo;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldSwitch;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public class CommentsPanel extends FieldOptionsPanel{	
	// Dialog Control Identifiers:	
	private static final String FORMAT_LIST = "IDC_LST_FORMAT";
	private static final String FORMAT_SCROLLPANE = "IDC_SCP_FORMAT";
    /**
     * Position 0 must stay FORMAT_NONE. loadField selects that index when nothing matches, and
     * buildSwitches emits no \* switch for it.
     */
    private static final Object[] commentsFormats = {
        FormatConstants.FORMAT_NONE, FormatConstants.FORMAT_UPPER, FormatConstants.FORMAT_LOWER, FormatConstants.FORMAT_FIRST_CAP, 
        FormatConstants.FORMAT_CAPS, FormatConstants.FORMAT_CHAR, FormatConstants.FORMAT_MERGE 
    };
	private static final String NEW_NAME_FIELD = "IDC_NEW_NAME";
	private JList formatList;
	private JTextField nameField;
	

	public CommentsPanel(DialogHost dlgHost, Field field){
		super(dlgHost);
		init("com/tf/write/editor/ui/dlg/field/template/PanComments.ui", 
				Resources.getDialogInfo(), field);
	}
	
	public void init(String dlgPath, DialogInfo dlgInfo, Field field){
		// The control lookups that follow depend on the layout loaded by this call, so it has to
		// run first.
		super.loadLayout(dlgPath, dlgInfo);

		JSeparator sep = (JSeparator) getControl("IDC_SEP");
		sep.setOrientation(JSeparator.VERTICAL);

		JComponent propHdr = getControl("IDC_LBL_PROP");
		propHdr.setForeground(Color.BLUE);		
		JComponent optHdr = getControl("IDC_LBL_OPTION");
		optHdr.setForeground(Color.BLUE);
		
		JTextArea msgText = (JTextArea)getControl("IDC_TXT_MSG");
		msgText.setAutoscrolls(false);
		msgText.setOpaque(false);
		msgText.setLineWrap(true);
		msgText.setEditable(false);
		msgText.setFocusable(false);
		msgText.setWrapStyleWord(true);
		msgText.setText( Resources.getString("IDMS_FI_NO_FIELD_OPTIONS"));

		this.nameField = (JTextField)getControl(NEW_NAME_FIELD);
		
		// The format list must be filled before loadField, because loadField searches the list
		// model for the field's format name.
		initFormatList();
	
		loadField(field);
	}
	
	private void initFormatList() {
		//Get the control references
		JScrollPane scp = (JScrollPane)getControl(FORMAT_SCROLLPANE);
		this.formatList = (JList)getControl(FORMAT_LIST);
		
		//Set the control properties
		scp.setBorder(BaseDialog.SCROLL_BORDER);
		scp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);		
		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.setBorder(BaseDialog.LIST_BORDER);
		formatList.setListData(commentsFormats);
		
	}
	
	private void loadField(Field field){
        if (field != null) {
            // The cast throws ClassCastException for any non-null field that is not a
            // ComplexField, and that exception is not caught here.
            ComplexField cf = (ComplexField)field;
			try {
				//Load name
				if (cf.getArguments().size() > 0) {
					Field nameArg = cf.getArguments().get(0);
					// Only the first argument is read; any further arguments are ignored by this
					// panel.
					String authorName = nameArg.getText(getCurrentModel(), false);
					nameField.setText(authorName);
				}
				
				//Load format
				FieldSwitch formatSwitch = null;
                if ((formatSwitch = cf.getFormatSwitch()) != null) {
					// Matching uses equalsIgnoreCase against getName. The loop stops at the first
					// hit, and no hit leaves the selection at -1 for the fallback below.
					String formatItem = formatSwitch.getArgument().getText(getCurrentModel(), false);
					for (int i=0; i<formatList.getModel().getSize(); i++) {
						FormatItem item = (FormatItem)formatList.getModel().getElementAt(i);
						if (item.getName().equalsIgnoreCase(formatItem)) {
							formatList.setSelectedValue(item, true);
							break;
						}
					}
				}
				
			} catch (FieldException e) {
				// If the exception is thrown after the text was set, that text stays, so the panel
				// can show a partly loaded field.
				Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
			}
		}
		
		// The fallback also applies when field is null, so a new field opens with FORMAT_NONE
		// selected.
		if (formatList.getSelectedIndex() < 0) {
			formatList.setSelectedIndex(0);
		}
		
	}

	@Override
	public String buildSwitches()
	{
		String optionStr = "";
		StringBuffer buffer = new StringBuffer();
		
		// Example: text x with index 3 selected gives "x" \* plus the item's name. Text x with
		// index 0 gives "x" followed by one space. An empty text and index 0 give "".
		if (nameField.getText().length() > 0) {
			buffer.append("\"" + escapeQuotes(nameField.getText()) + "\"");
			buffer.append(" ");
		}
		
		// A selection of 0 or -1 means no format, so nothing is appended in either case.
		if (formatList.getSelectedIndex() > 0) {
			buffer.append("\\* " + ((FormatItem)formatList.getSelectedValue()).getName());
		}
		
		optionStr = buffer.toString();
		return optionStr;
	}

}
