/*
 * Edits a field that can carry a replacement title text and a case-format switch. loadField copies
 * the field's first argument into newNameField and matches its format switch against formatList,
 * falling back to the first entry. buildSwitches then writes the quoted text followed by any
 * format switch.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.write.model.field.Field;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldFormat;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.resource.Resources;
import com.tf.common.util.DialogInfo;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;

import java.awt.Color;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * The options panel for Title field.
 */
public class TitlePanel extends FieldOptionsPanel
{
	
	
	/**
	 * Entries are cast to FormatItem in loadField and buildSwitches. Index 0, FORMAT_NONE, is the
	 * default selection and writes no switch.
	 */
	private static final Object[] formatNames = {
		FormatConstants.FORMAT_NONE, FormatConstants.FORMAT_UPPER, FormatConstants.FORMAT_LOWER,
		FormatConstants.FORMAT_FIRST_CAP, FormatConstants.FORMAT_CAPS, FormatConstants.FORMAT_MERGE, FormatConstants.FORMAT_CHAR};

	/** The textfield for new title	 */
	private JTextField newNameField;
	
	/** The list for all format	 */
	private JList formatList;

	/**
	 * Constructor.
	 *
	 * @param host A DialogHost instance which contains this panel
	 * @param field An instance of Field
	 */
	public TitlePanel(DialogHost host, Field field)
	{
		super(host);
		init("com/tf/write/editor/ui/dlg/field/template/PanTitle.ui", Resources.getDialogInfo(), field);
	}

	/**
	 * Initialize the panel
	 *
	 * @param res The resource path of the panel
	 * @param props The DialogInfo
	 * @param field An instance of Field
	 */
	public void init(String res, DialogInfo props, Field field)
	{
		super.loadLayout(res, props);
		((JSeparator)getControl("IDC_SEP")).setOrientation(SwingConstants.VERTICAL);

		getControl("IDC_LBL_PROP")    .setForeground(Color.BLUE);
		getControl("IDC_LBL_OPTION")  .setForeground(Color.BLUE);

		JTextArea tta = (JTextArea)getControl("IDC_TXT_MSG");
		tta.setAutoscrolls(false);
		tta.setOpaque(false);
		tta.setLineWrap(true);
		tta.setEditable(false);
		tta.setFocusable(false);
		tta.setWrapStyleWord(true);
		tta.setText(Resources.getString("IDMS_FI_NO_FIELD_OPTIONS")); // $NON-NLS-1$

		// Must be assigned before loadField, which sets its text from the field's first argument.
		newNameField = (JTextField)getControl("IDC_NEW_NAME"); // $NON-NLS-1$

		initFormatList();

		loadField(field);
	}

	/**
	 * Initialize the format list
	 */
	private void initFormatList()
	{
		JScrollPane formatScp = (JScrollPane)getControl("IDC_SCP_FORMAT"); // $NON-NLS-1$
		formatList = (JList)getControl("IDC_LST_FORMAT"); // $NON-NLS-1$

		formatScp.setBorder(BaseDialog.SCROLL_BORDER);
		formatScp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		formatScp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.setBorder(BaseDialog.LIST_BORDER);
		formatList.setListData(formatNames);
	}

	/**
	 * Loads a Field and its switches to this panel
	 *
	 * @param field A Field to be loaded
	 */
	private void loadField(Field field)
	{
		if (field == null) {
			if (formatList.getSelectedIndex() < 0) {
				formatList.setSelectedIndex(0);
			}
			return;
		}
		ComplexField cField = (ComplexField)field;
		try {
			if (cField.getArguments().size() > 0) {
				// The first argument becomes the editable title; later arguments are not read.
				String newName = cField.getArguments().get(0).getText(getCurrentModel(),false);
				newNameField.setText(newName);
			}
			FieldFormat format = null;
			if ((format = cField.getFormatSwitch()) != null) {
				String formatName = format.getArgument().getText(getCurrentModel(), false);
				// The name match ignores case. On no match or a FieldException the selection stays
				// empty until the fallback below picks index 0.
				for (int i=0; i<formatList.getModel().getSize(); i++) {
					FormatItem item = (FormatItem)formatList.getModel().getElementAt(i);
					if (item.getName().equalsIgnoreCase(formatName)) {
						formatList.setSelectedValue(item, true);
						break;
					}
				}
			}
		}
		catch (FieldException e) {
            Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
        }
		// Also reached for a field with no format switch, which leaves FORMAT_NONE selected.
		if (formatList.getSelectedIndex() < 0) {
			formatList.setSelectedIndex(0);
		}
	}

	/**
	 * @see com.tf.write.editor.ui.dlg.field.FieldOptionsPanel#buildSwitches()
	 */
	@Override
	public String buildSwitches()
	{
		StringBuffer switches = new StringBuffer();
		// An empty title writes nothing. Otherwise the text is wrapped in double quotes, with
		// escapeQuotes applied inside, plus one trailing space; for example, Report gives "Report"
		// followed by a space.
		if (newNameField.getText().length() > 0) {
			switches.append("\""); // $NON-NLS-1$
			switches.append(escapeQuotes(newNameField.getText()));
			switches.append("\" "); // $NON-NLS-1$
		}
		// Index 0 is FORMAT_NONE and adds no \* switch. With a title and another entry, the result
		// reads as the quoted title, a space, \* and a space, then the item name.
		if (formatList.getSelectedIndex() > 0) {
			switches.append("\\* ");
			switches.append(((FormatItem)formatList.getSelectedValue()).getName());
		}
		return switches.toString();
	}
}
