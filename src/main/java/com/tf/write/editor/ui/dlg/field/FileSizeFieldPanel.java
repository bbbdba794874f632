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

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Options panel for the file-size field. It emits \# numeric-format, \* format, \k and \m
 * switches. Picking a numeric-format preset copies it into the text field.
 */
public class FileSizeFieldPanel
    extends FieldOptionsPanel
    implements ListSelectionListener
{
	/**
	 * The list of available format options.
	 */
	private JList formatList;

	/**
	 * The list of available numeric format strings.
	 */
	private JList numericFormatList;

	/**
	 * The kilobyte check box.
	 */
	private JCheckBox kbCheckBox;

	/**
	 * The megabyte check box.
	 */
	private JCheckBox mbCheckBox;

	/**
	 * The text field for editing the numeric format string.
	 */
	private JTextField numericFormatField;

	/**
	 * Construct a new file-size field-options panel.
	 * @param host The dialog host.
	 * @param field The field for which to provide the options.
	 */
	public FileSizeFieldPanel(DialogHost host, Field field)
	{
		super(host);

		// build the panel
		initialize(
		    "com/tf/write/editor/ui/dlg/field/template/PanFileSize.ui",
		    Resources.getDialogInfo(),
		    field);
	}//end FileSizeFieldPanel();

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

		// find the kb check box
		kbCheckBox = (JCheckBox) getControl("IDC_CHK_KB");
		// The tooltip repeats the label so a clipped label can still be read; it is skipped when
		// there is no text.
		if (kbCheckBox.getText() != null)
			kbCheckBox.setToolTipText(kbCheckBox.getText());

		// find the mb check box
		mbCheckBox = (JCheckBox) getControl("IDC_CHK_MB");
		if (mbCheckBox.getText() != null)
			mbCheckBox.setToolTipText(mbCheckBox.getText());

		// initialize the format list
		initFormat();

		// initialize the numeric-format list
		initNumericFormat();

		// populate the fields
		populate(field);
	}//end initialize();

	/**
	 * Initialize the numeric-format list and field.
	 */
	private void initNumericFormat()
	{
		// find and setup the scroll pane for the list
		JScrollPane scp = (JScrollPane) getControl("IDC_SCP_NUMERIC_FORMAT");

		// find the numeric-format list
		numericFormatList = (JList) getControl("IDC_LST_NUMERIC_FORMAT");

		// find the format text field
		numericFormatField = (JTextField) getControl("IDC_TXT_NUMERIC_FORMAT");

		// replace scroll pane's default border
		scp.setBorder(BaseDialog.SCROLL_BORDER);
		// Vertical scroll bar always, horizontal never: wide entries are cut off, not scrolled.
		scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// set list selection mode and border.
		numericFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		numericFormatList.setBorder(BaseDialog.LIST_BORDER);

		// set the list contents
		numericFormatList.setListData(Resources.getStringArray("ID_NUMERIC_FORMATS"));

		// monitor selection events
		numericFormatList.addListSelectionListener(this);
	}//end initNumericFormat();

	/**
	 * Initialize the format list.
	 */
	private void initFormat()
	{
		// find and setup the scroll pane for the list
		JScrollPane scp = (JScrollPane) getControl("IDC_SCP_FORMAT");

		// find the format list
		formatList = (JList) getControl("IDC_LST_FORMAT");

		// replace scroll pane's default border
		scp.setBorder(BaseDialog.SCROLL_BORDER);
		scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// set list selection mode and border.
		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.setBorder(BaseDialog.LIST_BORDER);

		// set the list contents
		formatList.setListData(FormatConstants.getFormats());
	}//end initFormat();

	/**
	 * Populate the field-option user interface fields.
	 * @param field The field from which to source the data.
	 */
	private void populate(Field field)
	{
		// A null field leaves the text field and both check boxes at template defaults; the format
		// list still falls back to index 0.
		if (field != null)
		{
			// cast to an editable field
			ComplexField editField = (ComplexField) field;

			// A FieldException ends reading at that point. A failing format switch leaves the
			// numeric field empty and both check boxes at their template state.
			try
			{
				// the format item
				FormatItem match = null;

				// get the format to populate the format controls
				FieldFormat format = editField.getFormatSwitch();
				if (format != null)
				{
					// get the format string to match
					String string = format.getArgument().getText(getCurrentModel(), false);

					// Case-insensitive linear search; the first match wins. No match leaves the
					// list unselected until it is reset to index 0 below.
					for (int i = 0; i<formatList.getModel().getSize(); i++)
					{
						// get the next format
						FormatItem item =
						    (FormatItem) formatList.getModel().getElementAt(i);

						// if match (case insensitive)
						if (item.getName().equalsIgnoreCase(string))
						{
							// save match and break
							match = item;
							// Passing true scrolls the matched entry into view.
							formatList.setSelectedValue(match, true);
							break;
						}//end if
					}//end for
				}//end if

				// the format item
				match = null;

				// get the numeric format to populate the numeric-format field
				format = editField.getNumericFormat();
				// The stored numeric format is shown as-is without selecting a list preset, so
				// custom formats stay editable.
				if (format != null)
				{
					// get the numeric format string
					String string = format.getArgument().getText(getCurrentModel(), false);

					numericFormatField.setText(string);
				}//end if

				// check the kilobyte and megabyte switches
				if (editField.getSwitches().hasSwitch('k'))
					kbCheckBox.setSelected(true);
				else
					kbCheckBox.setSelected(false);
				// The \k and \m switches are read independently. Both boxes can be checked, and
				// both switches are then emitted, since nothing here makes them exclusive.
				if (editField.getSwitches().hasSwitch('m'))
					mbCheckBox.setSelected(true);
				else
					mbCheckBox.setSelected(false);
			}//end try
			catch (FieldException ex)
			{
				// Logged at debug level only; the panel shows whatever was filled before the
				// failure.
				Logger.debug(DebugCategory.WRITE, ex.getMessage(), ex);
			}//end catch
		}//end if

		// if the format hasn't been set, select the first item
		if (formatList.getSelectedIndex() < 0)
			formatList.setSelectedIndex(0);
	}//end populate();

	/**
	 * Build the switches string from the selections in the UI.
	 * @return The switches string.
	 */
	@Override
	public String buildSwitches()
	{
		// Switch order is \#, \*, \k, \m, each with a leading space. For example, the text 0 with
		// the kilobyte box checked gives ` \# "0" \k`. Empty text and format index 0 add nothing.
		StringBuffer switches = new StringBuffer();

		// add numeric field switch
		if (numericFormatField.getText().length() > 0)
			switches.append(
			    " \\# \""+escapeQuotes(numericFormatField.getText())+"\"");

		// add format switch
		if (formatList.getSelectedIndex() > 0)
			switches.append(
			    " \\* "+((FormatItem) formatList.getSelectedValue()).getName());

		// add kilobyte switch
		if (kbCheckBox.isSelected())
			switches.append(" \\k");

		// add megabyte switch
		if (mbCheckBox.isSelected())
			switches.append(" \\m");

		// return the switch string
		return switches.toString();
	}//end buildSwitches();

	/**
	 * Reacts only to the numeric-format list, matched by component name and compared
	 * case-insensitively.
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		if (getControlName(event.getSource())
		    .equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT"))
			updateNumericField();
	}//end valueChanged();

	private void updateNumericField()
	{
		// A cleared selection (index -1) keeps whatever the user typed.
		if (numericFormatList.getSelectedIndex() >= 0)
			numericFormatField.setText((String)
			    numericFormatList.getSelectedValue());
	}//end updateNumericField();
}//end FileSizeFieldPanel.
