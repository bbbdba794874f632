/*
 * Builds the options panel for a field whose options are a \# numeric picture and a \* format
 * switch, with no name argument. init styles the layout's controls and fills the format list from
 * FormatConstants.getFormats() and the numeric list from a resource string array. It then calls
 * loadField, which copies an existing field's switches into the controls. Choosing a numeric list
 * entry copies its text into the numeric text field through valueChanged. buildSwitches reads that
 * text field rather than the list, so both picked and typed pictures reach the output.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SectionPagesPanel extends FieldOptionsPanel implements ListSelectionListener{	
	// Dialog Control Identifiers:	
	private static final String FORMAT_SCROLLPANE = "IDC_SCP_FORMAT";	
	private static final String NUMERIC_FORMAT_SCROLLPANE = "IDC_SCP_NUMERIC_FORMAT";
	private JList formatList;
	private JList numericFormatList;
	private JTextField numericFormatField;
	

	public SectionPagesPanel(DialogHost dlgHost, Field field){
		super(dlgHost);
		init("com/tf/write/editor/ui/dlg/field/template/PanSectionPages.ui", 
				Resources.getDialogInfo(), field);
	}
	
	public void init(String dlgPath, DialogInfo dlgInfo, Field field){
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

		initFormatList();
		// Both lists and the numeric text field must exist before loadField reads or writes them,
		// which is why these two calls come first.
		initNumericFormat();
	
		loadField(field);
	}
	
	private void initNumericFormat() {
		//Get the control references
		JScrollPane scp = (JScrollPane)getControl(NUMERIC_FORMAT_SCROLLPANE);
		this.numericFormatList = (JList)getControl("IDC_LST_NUMERIC_FORMAT");
		// This text field, not numericFormatList, is the value that buildSwitches writes out.
		this.numericFormatField= (JTextField)getControl("IDC_TXT_NUMERIC_FORMAT");
		
		//Set the control properties
		scp.setBorder(BaseDialog.SCROLL_BORDER);
		scp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		numericFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		numericFormatList.setBorder(BaseDialog.LIST_BORDER);
		numericFormatList.setListData(Resources.getStringArray("ID_NUMERIC_FORMATS"));		
		// The panel itself receives the selection events. valueChanged filters them by control
		// name.
		numericFormatList.addListSelectionListener(this);		
		
	}

	private void initFormatList() {
		//Get the control references
		JScrollPane scp = (JScrollPane)getControl(FORMAT_SCROLLPANE);
		this.formatList = (JList)getControl("IDC_LST_FORMAT");
		
		//Set the control properties
		scp.setBorder(BaseDialog.SCROLL_BORDER);
		scp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);		
		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.setBorder(BaseDialog.LIST_BORDER);
		// Whatever item sits at index 0 of this list becomes the default in loadField and is never
		// emitted by buildSwitches.
		formatList.setListData(FormatConstants.getFormats());
		
	}
	
	private void loadField(Field field){
        if (field != null) {
            // A non-null field of any other type throws ClassCastException here, and the exception
            // is not caught.
            ComplexField cf = (ComplexField)field;
			try {
				FieldSwitch formatSwitch = null;
				//Load format
                if ((formatSwitch = cf.getFormatSwitch()) != null) {
					// The format name is matched ignoring case, and only the first matching item
					// is selected. A name not in the list leaves no selection for the fallback
					// below.
					String formatItem = formatSwitch.getArgument().getText(getCurrentModel(), false);
					for (int i=0; i<formatList.getModel().getSize(); i++) {
						FormatItem item = (FormatItem)formatList.getModel().getElementAt(i);
						if (item.getName().equalsIgnoreCase(formatItem)) {
							formatList.setSelectedValue(item, true);
							break;
						}
					}
				}

				//Load numeric format
				if ((formatSwitch = cf.getNumericFormat()) != null) {
					String formatItem = formatSwitch.getArgument().getText(getCurrentModel(), false);					
					numericFormatField.setText(formatItem);
				}
				
			} catch (FieldException e) {
				// An exception here can leave the format loaded but the numeric text empty. The
				// default format selection below still runs.
				Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
			}
		}

		if (formatList.getSelectedIndex() < 0) {
			formatList.setSelectedIndex(0);
		}
		
	}

	@Override
	public String buildSwitches()
	{
		String optionStr = "";
		StringBuffer buffer = new StringBuffer();
		
		// Unlike the name panels, each part here starts with a space. Numeric text 0.00 with
		// format index 0 yields a leading space then \# "0.00". An empty text with index 0 yields
		// an empty string.
		if (numericFormatField.getText().length() > 0) {
			buffer.append(" \\# \"" + escapeQuotes(numericFormatField.getText()) + "\"");
		}
		
		// Index 0 and no selection (-1) both skip the \* switch.
		if (formatList.getSelectedIndex() > 0) {
			buffer.append(" \\* " + ((FormatItem)formatList.getSelectedValue()).getName());
		}
		
		optionStr = buffer.toString();
		
		return optionStr;
	}

	public void valueChanged(ListSelectionEvent e) {
		Object obj = e.getSource();

		// getControlName maps the event source back to its layout identifier, which is compared
		// ignoring case.
		if (getControlName(obj).equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT")) {
			updateNumericText();
		}
		
	}
	
	private void updateNumericText() {
		// A cleared selection reports index -1. The guard keeps the current text in that case
		// instead of writing null into the field.
		if (numericFormatList.getSelectedIndex() >= 0) {
			numericFormatField.setText((String)numericFormatList.getSelectedValue());
		}
	}

}
