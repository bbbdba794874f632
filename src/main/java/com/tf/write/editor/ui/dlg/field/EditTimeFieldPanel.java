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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Options panel for the edit-time field. It emits a \# numeric-format switch and a \* format
 * switch. Picking an entry in the numeric-format list copies it into the editable text field.
 */
public class EditTimeFieldPanel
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
	 * The text field for editing the numeric format string.
	 */
	private JTextField numericFormatField;

	/**
	 * Construct a new edit-time field-options panel.
	 * @param host The dialog host.
	 * @param field The field for which to provide the options.
	 */
	public EditTimeFieldPanel(DialogHost host, Field field)
	{
		super(host);

		// build the panel
		initialize(
		    "com/tf/write/editor/ui/dlg/field/template/PanEditTime.ui",
		    Resources.getDialogInfo(),
		    field);
	}//end EditTimeFieldPanel();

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
		// wrapped at word boundaries.
		msgText.setAutoscrolls(false);
		msgText.setOpaque(false);
		msgText.setLineWrap(true);
		msgText.setEditable(false);
		msgText.setFocusable(false);
		msgText.setWrapStyleWord(true);
		msgText.setText(Resources.getString("IDMS_FI_NO_FIELD_OPTIONS"));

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
		// The vertical scroll bar is always shown and the horizontal one never is, so over-long
		// entries are cut at the right edge.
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
		// A null field leaves every control at its template default; the format list still falls
		// back to its first entry below.
		if (field != null)
		{
			// cast to an editable field
			ComplexField editField = (ComplexField) field;

			// A FieldException from either switch ends reading early. If the format switch fails,
			// the numeric-format field is never filled.
			try
			{
				// the matched item
				FormatItem match = null;

				// get the format to populate the format controls
				FieldFormat format = editField.getFormatSwitch();
				if (format != null)
				{
					// get the format string to match
					String string = format.getArgument().getText(getCurrentModel(), false);

					// Linear search with a case-insensitive name comparison; the first match wins.
					// If nothing matches, the selection stays empty and is reset to index 0 below.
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
							// Passing true scrolls the list so the selected match is visible.
							formatList.setSelectedValue(match, true);
							break;
						}//end if
					}//end for
				}//end if

				// reset the format
				format = null;

				// get the numeric format to populate the numeric-format field
				format = editField.getNumericFormat();
				// The stored numeric format goes into the text field as-is, even if it is not one
				// of the list presets. The list itself is left unselected.
				if (format != null)
				{
					// get the numeric format string
					String string = format.getArgument().getText(getCurrentModel(), false);

					numericFormatField.setText(string);
				}//end if
			}//end try
			catch (FieldException ex)
			{
				// The error is only logged at debug level; the dialog opens with whatever was
				// filled in before the failure.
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
		// Each switch starts with a space: \# first, then \*. For example, the text h:mm with an
		// item named Upper selected gives ` \# "h:mm" \* Upper`. Empty text or index 0, the
		// no-format entry, adds nothing.
		StringBuffer switches = new StringBuffer();

		// add numeric format switch
		if (numericFormatField.getText().length() > 0)
			switches.append(
			    " \\# \""+escapeQuotes(numericFormatField.getText())+"\"");

		// add format switch
		if (formatList.getSelectedIndex() > 0)
			switches.append(
			    " \\* "+((FormatItem) formatList.getSelectedValue()).getName());

		// return the switch string
		return switches.toString();
	}//end buildSwitches();

	/**
	 * Only the numeric-format list is registered, but the source is still checked by component
	 * name, compared case-insensitively.
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		if (getControlName(event.getSource())
		    .equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT"))
			updateNumericField();
	}//end valueChanged();

	private void updateNumericField()
	{
		// A cleared selection (index -1) leaves the text field untouched, so typed text survives.
		if (numericFormatList.getSelectedIndex() >= 0)
			numericFormatField.setText((String)
			    numericFormatList.getSelectedValue());
	}//end updateNumericField();
}//end EditTimeFieldPanel.
