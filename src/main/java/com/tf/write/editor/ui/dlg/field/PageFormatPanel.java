/*
 * Builds the options panel for a page field, where the only option is a general format. init loads
 * the layout and styles the controls, fills the format list, and then calls loadSelection to
 * select the format named by an existing field's format switch. buildSwitches turns the selection
 * back into switch text.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.DialogInfo;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldFormat;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.Color;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * This is the panel used for page fields.
 */
public class PageFormatPanel extends FieldOptionsPanel {
	private JList formatList;
	
	/** Create a new PageFormatPanel.
	 * @param host the DialogHost that contains the panel
	 * @param master the Field that represents the field this panel is editing
	 */
	public PageFormatPanel(DialogHost host, Field master) {
		super(host);

		// Initialize the panel
		init("com/tf/write/editor/ui/dlg/field/template/PanPage.ui", Resources.getDialogInfo(), master);		
	}

	public void init(String resource, DialogInfo info, Field master) {
		// The layout must be loaded before any getControl call, and the list must be filled before
		// loadSelection looks for a matching entry in it.
		super.loadLayout(resource, info);

		((JSeparator) getControl("IDC_SEP")).setOrientation(SwingConstants.VERTICAL);
		getControl("IDC_LBL_PROP").setForeground(Color.BLUE);
		getControl("IDC_LBL_OPTION").setForeground(Color.BLUE);

		JTextArea message = (JTextArea) getControl("IDC_TXT_MSG");
		message.setAutoscrolls(false);
		message.setOpaque(false);
		message.setLineWrap(true);
		message.setEditable(false);
		message.setFocusable(false);
		message.setWrapStyleWord(true);
		message.setText(Resources.getString("IDMS_FI_NO_FIELD_OPTIONS"));

		initFormatList();
		loadSelection(master);
	}

	/**
	 * Initialize the format list.
	 */
	private void initFormatList() {
		JScrollPane scrollPane = (JScrollPane) getControl("IDC_SCP_FORMAT");
		formatList = (JList) getControl("IDC_LST_FORMAT");

		scrollPane.setBorder(BaseDialog.SCROLL_BORDER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.setBorder(BaseDialog.LIST_BORDER);
		// Holds FormatItem entries, and loadSelection and buildSwitches cast to that type.
		formatList.setListData(FormatConstants.getFormats());
	}

	private void loadSelection(Field master) {
		// A null field skips straight to the default selection at index 0.
		if (master != null) {
			// Any Field that is not a ComplexField throws ClassCastException here.
			ComplexField complexField = (ComplexField)master;

			try {
				FieldFormat format = null;

				if ((format = complexField.getFormatSwitch()) != null) {
					String fName = format.getArgument().getText(getCurrentModel(), false);

					for (int i = 0; i < formatList.getModel().getSize(); i++) {
						FormatItem item = (FormatItem)formatList.getModel().getElementAt(i);

						// Matching ignores case and stops at the first hit; with no hit the list
						// stays unselected until the fallback below.
						if (item.getName().equalsIgnoreCase(fName)) {
							formatList.setSelectedValue(item, true);
							break;
						}
					}
				}
			} catch(FieldException fe) {
				// The error is logged and the default selection still runs.
				Logger.error(DebugCategory.WRITE, fe.getMessage(), fe);
			}
		}

		// Makes sure one item is always selected; index 0 means no format.
		if (formatList.getSelectedIndex() < 0) {
			formatList.setSelectedIndex(0);
		}
	}

	
	
	/**
	 * Put together the switches for the active options.
	 * @return a string representing the selected switches
	 */
	@Override
	public String buildSwitches() {
		StringBuffer buffer = new StringBuffer();
		
		// Index 0 is skipped. Any other selection yields \* followed by the item name, with no
		// leading space in front of the backslash.
		if (formatList.getSelectedIndex() > 0) {
			buffer.append("\\* " + ((FormatItem)formatList.getSelectedValue()).getName());
		}
		
		return buffer.toString();
	}

}
