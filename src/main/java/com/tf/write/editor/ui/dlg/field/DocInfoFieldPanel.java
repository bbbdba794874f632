package com.tf.write.editor.ui.dlg.field;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.DialogInfo;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldFormat;
import com.tf.write.model.field.FieldOptionsListener;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Options panel for the document-information field. It emits the chosen info name, an optional
 * quoted new value, and a \* format switch.
 */
public class DocInfoFieldPanel
    extends FieldOptionsPanel
    implements FieldOptionsListener
{
	/**
	 * The names of the available information options.
	 */
	private final static Object[] infoNames =
		{
			"Author",
			"Comments",
			"CreateDate",
			"EditTime",
			"FileName",
			"FileSize",
			"Keywords",
			"LastSavedBy",
			"NumChars",
			"NumPages",
			"NumWords",
			"PrintDate",
			"RevNum",
			"SaveDate",
			"Subject",
			"Template",
			"Title"
		};

	/**
	 * The available format options.
	 */
	private final static Object[] formatNames =
		{
			FormatConstants.FORMAT_NONE,
			FormatConstants.FORMAT_UPPER,
			FormatConstants.FORMAT_LOWER,
			FormatConstants.FORMAT_FIRST_CAP,
			FormatConstants.FORMAT_CAPS,
			FormatConstants.FORMAT_MERGE,
			FormatConstants.FORMAT_CHAR
		};

	/**
	 * The list of available information options.
	 */
	private JList infoList;

	/**
	 * The format list.
	 */
	private JComboBox formatCombo;

	/**
	 * The text field for editing the new value.
	 */
	private JTextField newValueField;

	/**
	 * Construct a new document information field-options panel.
	 * @param host The dialog host.
	 * @param field The field for which to provide the options.
	 */
	public DocInfoFieldPanel(DialogHost host, Field field)
	{
		super(host);

		// build the panel
		initialize(
		    "com/tf/write/editor/ui/dlg/field/template/PanInfo.ui",
		    Resources.getDialogInfo(),
		    field);
	}//end DocInfoFieldPanel();

	/**
	 * Build the panel.
	 * @param template A resource name from which to read a UI template.
	 * @param resources The resources with which to pre-populate UI fields.
	 * @param field The field for which to provide the options.
	 */
	public void initialize(
	    String template,
	    DialogInfo resources,
	    Field field)
	{
		// build the panel
		super.loadLayout(template, resources);

		// setup
		((JSeparator) getControl("IDC_SEP")).setOrientation(JSeparator.VERTICAL);
		getControl("IDC_LBL_PROP" ).setForeground(Color.BLUE);
		getControl("IDC_LBL_OPTION" ).setForeground(Color.BLUE);

		// setup the message text area
		JTextArea msgText = (JTextArea) getControl("IDC_TXT_MSG");
		// Styles the message area to read like a label: transparent, read-only, unfocusable, and
		// word-wrapped.
		msgText.setAutoscrolls(false);
		msgText.setOpaque(false);
		msgText.setLineWrap(true);
		msgText.setEditable(false);
		msgText.setFocusable(false);
		msgText.setWrapStyleWord(true);
		msgText.setText(Resources.getString("IDMS_FI_NO_FIELD_OPTIONS"));

		// locate the new-value field
		newValueField = (JTextField) getControl("IDC_TXT_NEW_VALUE");

		// initialize the information list
		initInfoList();

		// initialize the format combo box
		initFormatCombo();

		// populate the fields
		populate(field);
	}//end initialize();

	/**
	 * Initialize the format combo box.
	 */
	private void initFormatCombo()
	{
		// find the format combo box
		formatCombo = (JComboBox) getControl("IDC_CMB_FORMAT");

		// set the list contents
		formatCombo.setModel(new DefaultComboBoxModel(formatNames));

		// Shows four rows at a time, so three of the seven formats need scrolling.
		formatCombo.setMaximumRowCount(4);
	}//end initFormatCombo();

	/**
	 * Initialize the information list.
	 */
	private void initInfoList()
	{
		// find and setup the scroll pane for the list
		JScrollPane scp = (JScrollPane) getControl("IDC_SCP_INFO");

		// find the information list
		infoList = (JList) getControl("IDC_LST_INFO");

		// replace scroll pane's default border
		scp.setBorder(BaseDialog.SCROLL_BORDER);
		// Vertical scroll bar always, horizontal never: long names are cut off.
		scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// set list selection mode and border.
		infoList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		infoList.setBorder(BaseDialog.LIST_BORDER);

		// set the list contents
		infoList.setListData(infoNames);
	}//end initInfoList();

	/**
	 * Populate the field-option user interface fields.
	 * @param field The field from which to source the data.
	 */
	private void populate(Field field)
	{
		// With a null field, the first info name is selected below. The combo keeps the first
		// format, which DefaultComboBoxModel selects when built from a non-empty array.
		if (field != null)
		{
			// cast to an editable field
			ComplexField editField = (ComplexField) field;

			// A FieldException at any step ends reading, so later controls keep their defaults.
			try
			{
				// if there are arguments
				if (editField.getArguments().size() > 0)
				{
					// Argument 0 holds the info name.
					Field storeField = editField.getArguments().get(0);

					String name = storeField.getText(getCurrentModel(), false);

					// A null name skips matching, and the first info entry is selected below.
					if (name != null)
					{
						// Case-insensitive search; an unknown name leaves no selection, so index 0
						// is used.
						for (int i = 0; i<infoList.getModel().getSize(); i++)
						{
							String info = (String) infoList.getModel().getElementAt(i);

							// if match (case insensitive)
							if (name.equalsIgnoreCase(info))
							{
								// select match and break
								infoList.setSelectedIndex(i);
								// Scrolls the list so the matched name is visible.
								infoList.ensureIndexIsVisible(i);
								break;
							}//end if
						}//end for
					}//end if
				}//end if

				// Argument 1, if present, is the new value. Any further arguments are ignored.
				if (editField.getArguments().size() > 1)
				{
					// get the new-value argument
					Field storeField = editField.getArguments().get(1);

					String value = storeField.getText(getCurrentModel(), false);

					newValueField.setText(value);
				}//end if

				// get the format to populate the format controls
				FieldFormat format = editField.getFormatSwitch();
				if (format != null)
				{
					// the matched item
					FormatItem match = null;

					// get the format string to match
					String string = format.getArgument().getText(getCurrentModel(), false);

					// Case-insensitive search; with no match the combo keeps its current item, the
					// first format.
					for (int i = 0; i<formatCombo.getModel().getSize(); i++)
					{
						// get the next format
						FormatItem item =
						    (FormatItem) formatCombo.getModel().getElementAt(i);

						// if match (case insensitive)
						if (item.getName().equalsIgnoreCase(string))
						{
							// save match and break
							match = item;
							// Selects the matched format item in the combo.
							formatCombo.setSelectedItem(match);
							break;
						}//end if
					}// end for
				}//end if
			}//end try
			catch (FieldException ex)
			{
				// Logged at debug level only; no error reaches the user.
				Logger.debug(DebugCategory.WRITE, ex.getMessage(), ex);
			}//end catch
		}//end if

		// if no information item has been selected, select the first item
		if (infoList.getSelectedIndex() < 0)
			infoList.setSelectedIndex(0);
	}//end populate();

	/**
	 * The info name comes first, then the quoted new value, then the \* format switch. For
	 * example, Title with new value Draft and no format gives ` Title "Draft"`.
	 */
	@Override
	public String buildSwitches()
	{
		// The info name is emitted whenever an entry is selected, and populate always selects one.
		StringBuffer switches = new StringBuffer();

		// add info field
		if (infoList.getSelectedIndex() >= 0)
			switches.append(" "+(String) infoList.getSelectedValue());

		// add new-value field
		if (newValueField.getText().length() > 0)
			switches.append(
			    " \""+escapeQuotes(newValueField.getText())+"\"");

		// add format switch
		if (formatCombo.getSelectedIndex() > 0)
			switches.append(
			    " \\* "+((FormatItem) formatCombo.getSelectedItem()).getName());

		// return the switch string
		return switches.toString();
	}//end buildSwitches();
}//end DocInfoFieldPanel.
